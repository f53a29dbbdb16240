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
 * The haze that hangs over heavy fallout: a large, faint, yellow-grey sheet low over the ground.
 * It drifts with a slow random wind, fades in, lingers and fades out over a few seconds.
 */
public class FalloutHazeParticle extends TextureSheetParticle {

    private final float startSize;

    protected FalloutHazeParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                                  SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        // Fallout sends it still; it takes a drift of its own, mostly sideways.
        this.xd = vx + (random.nextFloat() - 0.5f) * 0.01;
        this.yd = vy + random.nextFloat() * 0.002;
        this.zd = vz + (random.nextFloat() - 0.5f) * 0.01;
        this.hasPhysics = false;
        this.gravity = 0f;
        // No friction: the drift holds for the whole life.
        this.friction = 1.0f;
        // Lifetime is 60 to 109 ticks, about 3 to 5.5 seconds.
        this.lifetime = 60 + random.nextInt(50);
        this.startSize = 0.6f + random.nextFloat() * 0.4f;
        this.quadSize = startSize;
        // A random start roll keeps neighbouring sheets from lining up. Setting oRoll to the same
        // value stops the first frame from interpolating a spin.
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = roll;
        float shade = 0.7f + random.nextFloat() * 0.1f;
        // Blue at 0.72 of the shade, with green close to full, gives the yellow-grey cast.
        this.setColor(shade, shade * 0.97f, shade * 0.72f);
        // The sheet starts invisible; tick() fades it in.
        this.alpha = 0f;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (removed) return;
        float t = (float) age / lifetime;
        oRoll = roll;
        roll += 0.005f;
        // It grows by 40% over its life.
        quadSize = startSize * (1f + 0.4f * t);
        // Fades in over the first fifth, holds, and fades out over the last third; never above
        // 0.3, so stacked sheets stay see-through.
        alpha = 0.3f * Math.min(1f, Math.min(t / 0.2f, (1f - t) / 0.33f));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new FalloutHazeParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
