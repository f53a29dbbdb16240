// Stand-in for Minecraft's ParticleType: only the members that azeotrope calls.
package net.minecraft.core.particles;

public class ParticleType<T> {
}
