// Stand-in for Minecraft's SimpleParticleType: only the members that azeotrope calls.
package net.minecraft.core.particles;

public interface SimpleParticleType {
}
