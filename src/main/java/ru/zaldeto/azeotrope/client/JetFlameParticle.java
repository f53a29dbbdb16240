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
 * The carbon suit's jet exhaust.
 *
 * <ul>
 *   <li>the core is a small white-blue point at the nozzle that lives a few ticks and shrinks;</li>
 *   <li>the flame below it swells, cools from yellow to red and fades, and spreads over the
 *   ground it hits.</li>
 * </ul>
 */
public class JetFlameParticle extends TextureSheetParticle {

    /**
     * This flag chooses between the nozzle point and the flame below it; it is fixed for the
     * particle's life.
     */
    private final boolean core;
    private final SpriteSet sprites;
    private final float startSize;
    private final float endSize;

    protected JetFlameParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                               SpriteSet sprites, boolean core) {
        // CarbonJetInput hands over the mover's drift plus the downward blast; kept exact.
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.core = core;
        this.sprites = sprites;
        this.gravity = 0f;
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = roll;
        if (core) {
            // The core passes through blocks.
            this.hasPhysics = false;
            this.friction = 0.7f;
            // The core lives 3 or 4 ticks and shrinks to 40% of its start size.
            this.lifetime = 3 + random.nextInt(2);
            this.startSize = 0.09f + random.nextFloat() * 0.03f;
            this.endSize = startSize * 0.4f;
        } else {
            // Only the flame collides, which is what lets onGround become true in tick().
            this.hasPhysics = true;
            this.friction = 0.82f;
            // The flame lives 7 to 11 ticks and swells to 2.6 times its start size.
            this.lifetime = 7 + random.nextInt(5);
            this.startSize = 0.1f + random.nextFloat() * 0.05f;
            this.endSize = startSize * 2.6f;
        }
        this.quadSize = startSize;
        // Spawn on the first sprite of the set. tick() steps through the rest by age.
        setSprite(sprites.get(0, lifetime));
        // Tinting here sets the spawn colour and alpha before the first tick runs.
        tint(0f);
    }

    @Override
    public void tick() {
        super.tick();
        if (removed) return;
        float t = (float) age / lifetime;
        if (!core && onGround) {
            // Flame that reaches the ground spreads sideways instead of stopping dead.
            xd *= 1.3;
            zd *= 1.3;
        }
        oRoll = roll;
        // Only the flame spins; the core keeps its spawn roll.
        roll += core ? 0f : 0.08f;
        quadSize = Mth.lerp(t, startSize, endSize);
        setSprite(sprites.get(age, lifetime));
        tint(t);
    }

    private void tint(float t) {
        if (core) {
            // White-blue at the nozzle, cooling to a paler blue. The core is always fully opaque.
            setColor(Mth.lerp(t, 0.9f, 0.6f), Mth.lerp(t, 0.95f, 0.8f), 1.0f);
            alpha = 1.0f;
        } else {
            // Yellow at the nozzle, through orange to a dull red.
            setColor(1.0f, Mth.lerp(t, 0.82f, 0.22f), Mth.lerp(t, 0.35f, 0.05f));
            // Alpha holds at 0.9 until t = 0.6, then falls straight to 0 at t = 1. For example, t
            // = 0.8 gives 0.45.
            alpha = t < 0.6f ? 0.9f : 0.9f * (1f - t) / 0.4f;
        }
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Flame(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new JetFlameParticle(level, x, y, z, vx, vy, vz, sprites, false);
        }
    }

    public record Core(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new JetFlameParticle(level, x, y, z, vx, vy, vz, sprites, true);
        }
    }
}
