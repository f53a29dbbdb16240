package ru.zaldeto.azeotrope.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A glint of current over a working conductor: a tiny, fully lit blue point that flickers in
 * place, creeps upward and goes out within half a second.
 */
public class CurrentParticle extends TextureSheetParticle {

    private final float size;

    protected CurrentParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                              SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        // The server sends these with no speed; whatever comes is damped to a crawl.
        this.xd = vx * 0.1;
        // The small constant lift makes the glint creep upward even when the server sends no speed
        // at all.
        this.yd = vy * 0.1 + 0.004;
        this.zd = vz * 0.1;
        this.hasPhysics = false;
        this.gravity = 0f;
        this.friction = 0.9f;
        // Lifetime is 6 to 10 ticks, so it is gone within half a second at 20 ticks a second.
        this.lifetime = 6 + random.nextInt(5);
        this.size = 0.04f + random.nextFloat() * 0.03f;
        this.quadSize = size;
        // Between the energy spark's pale and deep blues.
        this.setColor(0.45f + random.nextFloat() * 0.2f, 0.8f + random.nextFloat() * 0.15f, 1.0f);
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (removed) return;
        // Flickers: each tick the glint is at full, half or a third of its size.
        quadSize = size * (1 + random.nextInt(3)) / 3f * 1.5f;
        // Alpha falls straight from 1 toward 0. With a lifetime of 8, age 4 gives 0.5.
        alpha = 1f - (float) age / lifetime;
    }

    @Override
    public int getLightColor(float partialTick) {
        // Full-bright, so the glint shows the same in the dark as in daylight.
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new CurrentParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
