package ru.zaldeto.azeotrope.client.mutant;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A spore shed by a mutant: a tiny amber fleck that wanders in the air, sinks slowly and fades.
 */
public class SporeParticle extends TextureSheetParticle {

    protected SporeParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                            SpriteSet sprites) {
        // The superclass gets no motion, and the velocity set below replaces whatever it starts
        // with.
        super(level, x, y, z, 0.0, 0.0, 0.0);
        // Mutant.dust sends no motion; the spore starts with a small random one.
        this.xd = vx + (random.nextFloat() - 0.5f) * 0.02;
        this.yd = vy + random.nextFloat() * 0.01;
        this.zd = vz + (random.nextFloat() - 0.5f) * 0.02;
        // With physics on, the spore stops on blocks instead of passing through them.
        this.hasPhysics = true;
        // Light: it sinks at about a hundredth of a block a tick.
        this.gravity = 0.06f;
        // Velocity is multiplied by 0.92 each tick, so the starting drift dies out.
        this.friction = 0.92f;
        // The spore lives 20 to 39 ticks.
        this.lifetime = 20 + random.nextInt(20);
        // The quad size is 0.03 to 0.055.
        this.quadSize = 0.03f + random.nextFloat() * 0.025f;
        this.setSize(0.02f, 0.02f);
        // The mutants' spot colour, 0xE8A24C, a little varied.
        float v = 0.9f + random.nextFloat() * 0.1f;
        this.setColor(0.91f * v, 0.635f * v, 0.30f * v);
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick() removes the particle when its age reaches the lifetime; there is nothing
        // more to do then.
        if (removed) return;
        // Air currents: a small random nudge every tick.
        xd += (random.nextFloat() - 0.5f) * 0.004;
        zd += (random.nextFloat() - 0.5f) * 0.004;
        // The spore is opaque for the first 70% of its life, then fades linearly to 0. For
        // lifetime 30 and age 27, t is 0.9 and alpha is 0.33.
        float t = (float) age / lifetime;
        alpha = t < 0.7f ? 1f : (1f - t) / 0.3f;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The alpha fade only shows on the translucent sheet.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * One provider per particle type; every spore it creates picks its sprite from this set.
     */
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new SporeParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
