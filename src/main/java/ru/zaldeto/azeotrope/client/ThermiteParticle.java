/*
 * A single textured particle class with three behaviours chosen by Kind; each provider at the end
 * fixes one Kind and passes its sprite set. The constructor sets lifetime, start and end size,
 * velocity and physics per kind. Each tick then interpolates the quad size by age over lifetime
 * and calls tint to update colour and alpha. A slag drop moves normally until it touches ground
 * while falling, then marks itself stuck and only ages and cools in place. Flares, and slag early
 * in its life, render full-bright regardless of level light.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * Flares, smoke, and slag drops.
 *
 * <p>Flares are short, full-bright quads that cool from white to orange. Smoke takes a random
 * sprite from its set, grows, rises and spins. Slag is a small physics object with gravity that
 * cools from orange to dark and settles when it lands.
 */
public class ThermiteParticle extends TextureSheetParticle {

    private final Kind kind;
    private final SpriteSet sprites;
    private final float startSize;
    private final float endSize;

    /** A landed drop settles; it stops simulating. */
    private boolean stuck;

    protected ThermiteParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                               SpriteSet sprites, Kind kind) {
        // The incoming velocity is applied per kind below.
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.kind = kind;
        this.sprites = sprites;
        // Each particle starts at a random roll angle. oRoll is matched to it so the first frame
        // does not interpolate from zero.
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = roll;

        switch (kind) {
            case FLARE -> {
                this.xd = 0;
                this.yd = 0;
                this.zd = 0;
                this.hasPhysics = false;
                this.lifetime = 3 + random.nextInt(2);
                // Emitters use |vx| as a strength rather than motion, because a flare never moves.
                // For example, vx = 0.4 adds 0.24 to a base size of 0.32 to 0.54.
                this.startSize = 0.32f + random.nextFloat() * 0.22f + 0.6f * (float) Math.abs(vx);
                this.endSize = startSize * 0.7f;
                this.setColor(1.0f, 0.97f, 0.86f);
            }
            case SMOKE -> {
                this.xd = vx;
                this.yd = vy;
                this.zd = vz;

                this.hasPhysics = true;
                this.lifetime = 40 + random.nextInt(30);
                this.startSize = 0.22f + random.nextFloat() * 0.10f;

                // Smoke grows from about 0.22–0.32 up to 0.9–1.3 over its life.
                this.endSize = 0.9f + random.nextFloat() * 0.4f;
                float grey = 0.80f + random.nextFloat() * 0.12f;

                this.setColor(grey, grey, grey * 0.97f);
                this.friction = 0.92f;
            }
            // SLAG is the only other Kind, so this branch covers slag drops.
            default -> {
                this.xd = vx;
                this.yd = vy;
                this.zd = vz;

                this.hasPhysics = true;
                this.lifetime = 50 + random.nextInt(40);
                this.startSize = 0.035f + random.nextFloat() * 0.03f;
                this.endSize = startSize;
                this.gravity = 1.4f;
                this.friction = 0.97f;
                // The small collision box lets the drop land and settle on block surfaces.
                this.setSize(0.05f, 0.05f);
            }
        }

        this.quadSize = startSize;
        if (kind == Kind.SMOKE) {
            // Smoke picks a random frame from its set. The other kinds take the frame for age 0 of
            // 1, the first in the set.
            pickSprite(sprites);
        } else {
            setSprite(sprites.get(0, 1));
        }
        // Applies the t = 0 colour and alpha before the first render. For smoke this means it
        // starts fully transparent and fades in.
        tint(0f);
    }

    @Override
    public void tick() {
        // A stuck drop skips super.tick entirely, so no gravity, friction or collision runs for
        // it.
        if (kind == Kind.SLAG && stuck) {
            // Hold still, with xo synced so position lerps do not drift between ticks.
            xo = x;
            yo = y;
            zo = z;
            if (age++ >= lifetime) {
                remove();
                return;
            }
            // The drop keeps cooling and fading toward the end of its life while it sits in place.
            tint((float) age / lifetime);
            return;
        }

        // Captures the vertical speed after this tick's gravity step, 0.04 per unit of gravity,
        // before super.tick moves the particle. Landing is then judged on the intended downward
        // motion.
        double wantY = yd - 0.04 * gravity;
        super.tick();
        // super.tick removes the particle once its lifetime runs out, and nothing more should be
        // updated then.
        if (removed) {
            return;
        }

        float t = (float) age / lifetime;
        if (kind == Kind.SMOKE) {
            // Smoke rises and tumbles.
            yd += 0.0025;
            // oRoll keeps the previous angle so the spin interpolates smoothly between ticks.
            oRoll = roll;
            roll += 0.02f;
        }
        // The drop settles only on ground contact while it was moving down, so a drop rising off a
        // surface is not frozen.
        if (kind == Kind.SLAG && onGround && wantY < 0) {
            stuck = true;
            xd = 0;
            yd = 0;
            zd = 0;
        }

        // Linear growth by age: smoke going from 0.25 to 1.05 is at 0.65 halfway through its life.
        // Slag keeps one size because its start and end sizes are equal.
        quadSize = startSize + (endSize - startSize) * t;
        tint(t);
    }

    private void tint(float t) {
        switch (kind) {
            case FLARE -> {
                // Green and blue drop as t rises, so the flare cools from near-white toward
                // orange. Alpha falls quadratically, to zero at the end of its life.
                setColor(1.0f, Mth.lerp(t, 0.97f, 0.82f), Mth.lerp(t, 0.86f, 0.45f));
                alpha = 0.95f * (1.0f - t * t);
            }
            // Alpha ramps linearly up to 0.6 at a quarter of the smoke's life, then falls to 0 at
            // the end. For example, t = 0.625 gives 0.3.
            case SMOKE -> {
                // A short fade in, then the long thinning-out.
                alpha = t < 0.25f ? 0.60f * t / 0.25f : 0.60f * (1.0f - (t - 0.25f) / 0.75f);
            }
            default -> {
                // Heat falls from 1 to 0 over the first two thirds of the drop's life. For
                // example, t = 0.2 gives heat 0.7 and f = 0.4, so the colour is about (1, 0.63,
                // 0.25).
                float heat = Mth.clamp(1.0f - t * 1.5f, 0, 1);
                if (heat > 0.5f) {
                    float f = (heat - 0.5f) / 0.5f;
                    setColor(1.0f, Mth.lerp(f, 0.45f, 0.90f), Mth.lerp(f, 0.08f, 0.50f));
                } else {
                    float f = heat / 0.5f;
                    setColor(Mth.lerp(f, 0.28f, 1.0f), Mth.lerp(f, 0.25f, 0.45f), Mth.lerp(f, 0.23f, 0.08f));
                }
                // The drop stays opaque until 85% of its life, then fades linearly to zero.
                alpha = t < 0.85f ? 1.0f : (1.0f - t) / 0.15f;
            }
        }
    }

    @Override
    public int getLightColor(float partialTick) {
        // Slag age here includes partialTick, so the switch from full-bright happens at the exact
        // frame it reaches 45% of its life.
        return switch (kind) {
            case FLARE -> LightTexture.FULL_BRIGHT;
            // Slag glows on its own while it is still hot.
            case SLAG -> ((float) age + partialTick) / lifetime < 0.45f
                    ? LightTexture.FULL_BRIGHT
                    : super.getLightColor(partialTick);
            default -> super.getLightColor(partialTick);
        };
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet is needed for the alpha fades to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public enum Kind {FLARE, SMOKE, SLAG}

    public record Flare(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new ThermiteParticle(level, x, y, z, vx, vy, vz, sprites, Kind.FLARE);
        }
    }

    public record Smoke(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new ThermiteParticle(level, x, y, z, vx, vy, vz, sprites, Kind.SMOKE);
        }
    }

    public record Slag(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new ThermiteParticle(level, x, y, z, vx, vy, vz, sprites, Kind.SLAG);
        }
    }
}
