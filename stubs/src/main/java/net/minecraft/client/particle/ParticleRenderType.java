// Stand-in for Minecraft's ParticleRenderType: only the members that azeotrope calls.
package net.minecraft.client.particle;

public class ParticleRenderType {
}
