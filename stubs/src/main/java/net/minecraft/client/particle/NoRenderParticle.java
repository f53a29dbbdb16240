// Stand-in for Minecraft's NoRenderParticle: only the members that azeotrope calls.
package net.minecraft.client.particle;

public class NoRenderParticle {
}
