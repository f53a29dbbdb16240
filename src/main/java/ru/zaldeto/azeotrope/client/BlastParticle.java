/*
 * A texture-sheet particle with three behaviours chosen by Kind. The constructor fixes a random
 * lifetime, start and end size, friction and shade for the kind. Each tick then takes t = age /
 * lifetime, grows the quad linearly from startSize to endSize, recolours it, sets alpha from t and
 * spins it. All kinds draw through SOFT, which blends without writing depth. The three provider
 * records each build one kind.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;

/** Частица ядерного взрыва. Три роли — огонь, дым и пыль; у каждой свой тип частицы
 * и свой провайдер, поведение задаётся видом Kind */
public class BlastParticle extends TextureSheetParticle {

    /**
     * Kind is fixed at construction. Every switch in the constructor, colour and tick treats DUST
     * as the default branch.
     */
    enum Kind {
        FIRE,   // горячее ядро: раздувается, жёлто-белое → красное, быстро гаснет
        SMOKE,  // шляпка: тёмный, долгий, расширяется
        DUST    // мелкая пыль: оседает вниз, серая
    }

    private final SpriteSet sprites;
    private final Kind kind;
    /**
     * quadSize moves linearly from startSize to endSize over the lifetime. DUST sets both equal,
     * so its size never changes.
     */
    private final float startSize;
    private final float endSize;
    /**
     * Brightness factor used only by the SMOKE and DUST colours; FIRE sets it to 1, but its
     * gradient ignores it.
     */
    private final float shade;

    protected BlastParticle(ClientLevel level, double x, double y, double z,
                            double vx, double vy, double vz, SpriteSet sprites, Kind kind) {
        // The vanilla constructor that takes a velocity adds random jitter to it, so zero is
        // passed and the exact velocity is assigned just below.
        super(level, x, y, z, 0, 0, 0);
        this.sprites = sprites;
        this.kind = kind;
        // Fire and smoke pass through blocks; only the DUST branch turns collision back on.
        this.hasPhysics = false;
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        // A random starting roll in [0, 2π) keeps neighbouring quads from lining up.
        this.roll = this.random.nextFloat() * ((float) Math.PI * 2F);
        this.oRoll = this.roll;

        switch (kind) {
            case FIRE -> {
                // Lifetime is 70 to 119 ticks. A start size of 4.0, for example, ends at 8.8.
                this.lifetime = 70 + this.random.nextInt(50);
                this.startSize = 3.0F + this.random.nextFloat() * 2.0F;
                this.endSize = this.startSize * 2.2F;
                this.friction = 0.94F;
                this.shade = 1.0F;
            }
            case SMOKE -> {
                // Lifetime is 500 to 899 ticks, start size 4 to 7 growing to 1.6×, shade 0.42 to
                // 0.62. The high friction lets the plume drift for a long time.
                this.lifetime = 500 + this.random.nextInt(400);
                this.startSize = 4.0F + this.random.nextFloat() * 3.0F;
                this.endSize = this.startSize * 1.6F;
                this.friction = 0.985F;
                this.shade = 0.42F + this.random.nextFloat() * 0.2F;
            }
            default -> {
                // пыль сталкивается с блоками и оседает (падение — в tick)
                this.hasPhysics = true;
                // Lifetime is 58 to 127 ticks, size 0.085 to 0.175, and shade 0.79 to 1.0. Alpha
                // starts at 0 so the particle fades in through tick.
                this.lifetime = 58 + this.random.nextInt(70);
                this.startSize = 0.085F + this.random.nextFloat() * 0.09F;
                this.endSize = this.startSize;
                this.friction = 0.98F;
                this.shade = 0.79F + this.random.nextFloat() * 0.21F;
                this.alpha = 0.0F;
                // Keeps 35% of the given vertical speed, so dust mostly spreads sideways.
                this.yd *= 0.35;
            }
        }
        this.quadSize = this.startSize;
        // Sets the first-frame colour before any tick runs; for FIRE this is (1, 0.95, 0.75).
        colour(0.0F);
        this.pickSprite(sprites);
    }

    /**
     * t is the life fraction, 0 at birth and 1 at expiry.
     */
    private void colour(float t) {
        switch (kind) {
            case FIRE -> {
                // The two segments meet at t = 0.35: the first ends at (1, 0.60, 0.15) and the
                // second starts there, so there is no jump; at t = 1 the colour reaches (0.45,
                // 0.30, 0.27).
                if (t < 0.35F) {
                    float k = t / 0.35F;
                    setColor(1.0F, 0.95F - 0.35F * k, 0.75F - 0.60F * k);             // бело-жёлтый → оранжевый
                } else {
                    float k = (t - 0.35F) / 0.65F;
                    setColor(1.0F - 0.55F * k, 0.60F - 0.30F * k, 0.15F + 0.12F * k); // красный, быстро тает
                }
            }
            // Smoke colour stays the same all its life; only its alpha and size change.
            case SMOKE -> setColor(shade * 1.04F, shade * 0.97F, shade * 0.90F);       // серо-бурый
            default -> setColor(shade, shade, shade);                                   // серый по оттенку
        }
    }

    @Override
    public void tick() {
        // super.tick advances age, removes the particle once it passes its lifetime, and moves it
        // with friction applied.
        super.tick(); // age/lifetime/перемещение
        // Stops here so no size, colour or alpha work is done for a removed particle.
        if (this.removed) return;
        // For example, age 35 of lifetime 70 gives t = 0.5, so a fire quad is halfway between its
        // start and end size.
        float t = (float) this.age / (float) this.lifetime;
        this.quadSize = this.startSize + (this.endSize - this.startSize) * t;
        colour(t);

        switch (kind) {
            // Fully opaque until 60% of life, then linear down to 0; at t = 0.8 alpha is 0.5.
            case FIRE -> this.alpha = t < 0.6F ? 1.0F : 1.0F - (t - 0.6F) / 0.4F;
            case SMOKE -> {
                // At age 20, in = 0.5, so alpha is 0.425 before any fade-out; the maximum alpha is
                // 0.85.
                float in = Math.min(1.0F, this.age / 40.0F); // «распускается» за две секунды
                float out = t < 0.75F ? 1.0F : 1.0F - (t - 0.75F) / 0.25F; // тает в последней четверти жизни
                this.alpha = 0.85F * in * out;
                // The lift adds up every tick and is damped by friction, so smoke rises slowly and
                // steadily.
                this.yd += 0.0006; // лёгкая плавучесть
            }
            // Only airborne dust falls and jitters. Its alpha reaches 0.83 by age 8 and starts
            // dropping once t passes about 0.71, where (1 − t) × 3.4 falls below 1.
            default -> {
                if (!this.onGround) {
                    this.yd -= 0.00022;
                    this.xd += (this.random.nextDouble() - 0.5) * 0.002;
                    this.zd += (this.random.nextDouble() - 0.5) * 0.002;
                }
                // быстро проявляется, гаснет к концу жизни
                this.alpha = 0.83F * Math.min(1.0F, this.age / 8.0F) * Math.min(1.0F, (1.0F - t) * 3.4F);
            }
        }

        this.oRoll = this.roll;
        // Fire spins at 0.020 rad per tick, five times the 0.004 used by smoke and dust.
        this.roll += kind == Kind.FIRE ? 0.020F : 0.004F;
    }

    /** Огонь светится сам — полный свет; остальное — ванильное правило */
    @Override
    public int getLightColor(float partialTick) {
        return kind == Kind.FIRE ? 0xF000F0 : super.getLightColor(partialTick);
    }

    /**
     * depthMask(false) stops these quads from writing depth, so overlapping blast quads do not cut
     * each other out. Blending uses the default alpha function over the particle atlas.
     */
    static final ParticleRenderType SOFT = new ParticleRenderType() {
        public BufferBuilder begin(Tesselator tesselator, TextureManager textures) {
            RenderSystem.depthMask(false);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        public String toString() {
            return "azeotrope:blast_soft";
        }
    };

    @Override
    public ParticleRenderType getRenderType() {
        // All three kinds share SOFT, so they are batched into one render pass.
        return SOFT;
    }

    /** Три провайдера под три типа частиц; регистрируются в AzNuclearClient */
    public record Fire(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            // The particle type and its options are not read; the record alone decides the Kind.
            return new BlastParticle(level, x, y, z, vx, vy, vz, this.sprites, Kind.FIRE);
        }
    }

    public record Smoke(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new BlastParticle(level, x, y, z, vx, vy, vz, this.sprites, Kind.SMOKE);
        }
    }

    public record Dust(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new BlastParticle(level, x, y, z, vx, vy, vz, this.sprites, Kind.DUST);
        }
    }
}
