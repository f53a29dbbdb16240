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
 * A bubble of a leaking waste drum: it rises slowly, wobbling from side to side, grows a little
 * and bursts at the end of its life.
 */
public class DrumBubbleParticle extends TextureSheetParticle {

    private final float startSize;
    /** Phase of the sideways wobble, so neighbouring bubbles do not sway in step. */
    private final float phase;

    protected DrumBubbleParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                                 SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.xd = vx;
        // A base rise of 0.01 to 0.02 a tick is added to whatever vertical speed is given.
        this.yd = vy + 0.01 + random.nextFloat() * 0.01;
        this.zd = vz;
        this.hasPhysics = false;
        // Negative gravity: the bubble is lighter than what it rises through.
        this.gravity = -0.05f;
        this.friction = 0.86f;
        // Lifetime is 14 to 25 ticks.
        this.lifetime = 14 + random.nextInt(12);
        this.startSize = 0.05f + random.nextFloat() * 0.04f;
        this.quadSize = startSize;
        this.phase = random.nextFloat() * Mth.TWO_PI;
        // A sickly green, the colour of the drums' contents.
        this.setColor(0.62f + random.nextFloat() * 0.1f, 0.85f, 0.35f + random.nextFloat() * 0.1f);
        this.alpha = 0.8f;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (removed) return;
        float t = (float) age / lifetime;
        // Sine on x and cosine on z of the same angle turn the push round in a circle, about once
        // every 10.5 ticks (2π / 0.6).
        xd += Math.sin(age * 0.6f + phase) * 0.004;
        zd += Math.cos(age * 0.6f + phase) * 0.004;
        // Grows by half as it rises; in its last tick it swells once more, the burst.
        quadSize = startSize * (1f + 0.5f * t) * (age >= lifetime - 1 ? 1.6f : 1f);
        // The bubble is faint only in that final burst tick.
        alpha = age >= lifetime - 1 ? 0.3f : 0.8f;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new DrumBubbleParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
