// Stand-in for Minecraft's ParticleOptions: only the members that azeotrope calls.
package net.minecraft.core.particles;

/** What a particle to spawn is; the stand-in draws nothing. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
