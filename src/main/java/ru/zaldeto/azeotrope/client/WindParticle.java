package ru.zaldeto.azeotrope.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A puff of the vortex cannon's air: it leaves at the speed it is given, is braked hard by the
 * still air around it, swells and thins out. It passes through blocks, as moving air does.
 */
public class WindParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float startSize;

    protected WindParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                           SpriteSet sprites) {
        // Zero motion to super keeps the given velocity exact.
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.sprites = sprites;
        this.hasPhysics = false;
        this.gravity = 0f;
        // A stream puff at 1.3 blocks a tick keeps 0.8 of its speed each tick and has slowed to a
        // drift by the end of its life.
        this.friction = 0.8f;
        // Lifetime is 8 to 14 ticks. At 1.3 blocks a tick, speed drops to about 1.3 × 0.8^8 ≈ 0.22
        // after 8 ticks and about 0.057 after 14.
        this.lifetime = 8 + random.nextInt(7);
        this.startSize = 0.12f + random.nextFloat() * 0.1f;
        this.quadSize = startSize;
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = roll;
        // Pale, faintly blue air.
        float shade = 0.86f + random.nextFloat() * 0.12f;
        // Blue sits 0.06 above red and green, capped at 1.
        this.setColor(shade, shade, Math.min(1f, shade + 0.06f));
        // Start on the first sprite; tick() picks later sprites as the puff ages.
        setSprite(sprites.get(0, lifetime));
        tint(0f);
    }

    @Override
    public void tick() {
        super.tick();
        if (removed) return;
        float t = (float) age / lifetime;
        oRoll = roll;
        // The spin slows to nothing as the puff ends.
        roll += 0.15f * (1f - t);
        // Swells to three times its size as it slows.
        quadSize = startSize * (1f + 2f * t);
        setSprite(sprites.get(age, lifetime));
        tint(t);
    }

    private void tint(float t) {
        // Thin from the start; it fades out over its whole life.
        alpha = 0.5f * (1f - t);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new WindParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
