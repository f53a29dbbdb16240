// Stand-in for Minecraft's ParticleType: only the members that azeotrope calls.
package net.minecraft.core.particles;

/** A kind of particle, registered in BuiltInRegistries.PARTICLE_TYPE; the stand-in draws none. */
public class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: shown even when the client thins particles (a client matter; nothing draws here). */
    public ParticleType(boolean overrideLimiter) {
    }
}
