// Stand-in for Minecraft's ParticleOptions: only the members that azeotrope calls.
package net.minecraft.core.particles;

public class ParticleOptions {
}
