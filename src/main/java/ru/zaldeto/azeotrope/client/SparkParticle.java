package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A spark: a fully lit stem laid along its velocity, bouncing off blocks and fading through its
 * kind's palette as it ages.
 *
 * <ul>
 *   <li>a thermite spark lives longer, falls faster and loses little speed in the air;</li>
 *   <li>an energy spark is short-lived, light and quickly slowed.</li>
 * </ul>
 */
public class SparkParticle extends TextureSheetParticle {
    /** How far the tail is drawn, as multiples of the distance the particle moves in a tick. */
    private static final float TAIL = 1.6f;

    /**
     * Colour stops for the kind, from fresh to spent; at least two are needed by colour().
     */
    private final float[][] palette;
    private final float width;
    private final float drag;
    private final float bounce;

    protected SparkParticle(ClientLevel level, double x, double y, double z,
                            double dx, double dy, double dz, SpriteSet sprites, Kind kind) {
        // Passing zero motion to super and setting the speeds after keeps the given velocity
        // exact, free of the base class's random spread.
        super(level, x, y, z, 0, 0, 0);
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.palette = kind.palette;
        this.hasPhysics = true;
        // A tiny collision box so sparks reach into gaps and bounce off near faces.
        this.setSize(0.04f, 0.04f);
        pickSprite(sprites);

        if (kind == Kind.THERMITE) {
            // Longer-lived and heavier, keeping its speed in the air.
            this.lifetime = 14 + this.random.nextInt(18);
            this.gravity = 0.035f;
            this.drag = 0.96f;
            // Loses most of its speed on impact.
            this.bounce = 0.38f;
            this.width = 0.026f + this.random.nextFloat() * 0.018f;
        } else {
            // Quick and small.
            this.lifetime = 6 + this.random.nextInt(7);
            this.gravity = 0.008f;
            this.drag = 0.84f;
            this.bounce = 0.5f;
            this.width = 0.02f + this.random.nextFloat() * 0.012f;
        }
        this.quadSize = width;
        colour(0f);
    }

    @Override
    public void tick() {
        this.xo = x;
        this.yo = y;
        this.zo = z;

        // Age is tested before incrementing, so a spark lives lifetime + 1 ticks unless bounces
        // age it faster.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        this.yd -= gravity;
        Vec3 wanted = new Vec3(this.xd, this.yd, this.zd);
        Vec3 moved = slide(wanted);
        // An axis counts as hit when collision changed its movement; that axis is reflected and
        // scaled by bounce.
        boolean hitX = Math.abs(moved.x - wanted.x) > 1.0E-6;
        boolean hitY = Math.abs(moved.y - wanted.y) > 1.0E-6;
        boolean hitZ = Math.abs(moved.z - wanted.z) > 1.0E-6;
        if (hitX || hitY || hitZ) {
            // The unhit axes lose 40 percent on impact, as scraping along the surface.
            this.xd = hitX ? -wanted.x * bounce : wanted.x * 0.6;
            this.yd = hitY ? -wanted.y * bounce : wanted.y * 0.6;
            this.zd = hitZ ? -wanted.z * bounce : wanted.z * 0.6;
            // Each bounce takes two extra ticks of life, so a spark that keeps hitting fades
            // early.
            this.age += 2;
        }

        // Drag applies after the bounce, so a hit thermite spark keeps 0.38 * 0.96 of its speed on
        // the struck axis.
        this.xd *= drag;
        this.yd *= drag;
        this.zd *= drag;

        colour((float) age / lifetime);
    }

    /** Moves with block collision and returns the movement actually made. */
    private Vec3 slide(Vec3 wanted) {
        AABB box = this.getBoundingBox();
        Vec3 moved = this.hasPhysics
                ? Entity.collideBoundingBox(null, wanted, box, this.level, List.of())
                : wanted;
        this.setBoundingBox(box.move(moved));
        this.setLocationFromBoundingbox();
        return moved;
    }

    private void colour(float progress) {
        // Progress 0..1 spans the stops; with 5 stops, progress 0.5 gives position 2.0, the third
        // colour.
        float position = Mth.clamp(progress, 0f, 1f) * (palette.length - 1);
        // At progress 1 the clamp keeps from at the next-to-last stop with blend 1, so
        // palette[from + 1] stays in range.
        int from = Math.min((int) position, palette.length - 2);
        float blend = position - from;
        float[] a = palette[from];
        float[] b = palette[from + 1];
        this.setColor(Mth.lerp(blend, a[0], b[0]), Mth.lerp(blend, a[1], b[1]), Mth.lerp(blend, a[2], b[2]));
        // Fully opaque for the first 66 percent of life, then fades linearly to 0 at the end.
        this.alpha = progress < 0.66f ? 1f : Math.max(0f, 1f - (progress - 0.66f) / 0.34f);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 eye = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, this.xo, this.x) - eye.x());
        float py = (float) (Mth.lerp(partialTick, this.yo, this.y) - eye.y());
        float pz = (float) (Mth.lerp(partialTick, this.zo, this.z) - eye.z());

        // The stem points along the velocity; with no speed it stands upright.
        Vector3f up = new Vector3f((float) xd, (float) yd, (float) zd);
        float speed = up.length();
        if (speed < 1.0E-4f) {
            up.set(0f, 1f, 0f);
        } else {
            up.div(speed);
        }
        // Tail is 1.6 ticks of travel, but never shorter than 1.5 widths, so a resting spark still
        // shows.
        float length = Math.max(speed * TAIL, width * 1.5f);

        Vector3f toCamera = new Vector3f(px, py, pz);
        // The width vector is perpendicular to both stem and view, so the quad faces the camera as
        // far as the stem allows.
        Vector3f side = new Vector3f(up).cross(toCamera);
        if (side.lengthSquared() < 1.0E-8f) {
            // Moving along the line of sight: fall back to any perpendicular.
            side.set(new Vector3f(toCamera).cross(0f, 1f, 0f));
            // Both the stem and the view are vertical; any horizontal axis will do.
            if (side.lengthSquared() < 1.0E-8f) {
                side.set(1f, 0f, 0f);
            }
        }
        side.normalize().mul(width);

        float hx = px;
        float hy = py;
        float hz = pz;
        // The head is at the particle; the tail trails behind along the velocity.
        float bx = px - up.x * length;
        float by = py - up.y * length;
        float bz = pz - up.z * length;

        int light = getLightColor(partialTick);
        float u0 = getU0();
        float u1 = getU1();
        float v0 = getV0();
        float v1 = getV1();

        // V runs along the stem: the head takes the top of the sprite, the tail its bottom.
        vertex(buffer, hx + side.x, hy + side.y, hz + side.z, u1, v0, light);
        vertex(buffer, bx + side.x, by + side.y, bz + side.z, u1, v1, light);
        vertex(buffer, bx - side.x, by - side.y, bz - side.z, u0, v1, light);
        vertex(buffer, hx - side.x, hy - side.y, hz - side.z, u0, v0, light);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v, int light) {
        buffer.addVertex(x, y, z)
                .setUv(u, v)
                .setColor(this.rCol, this.gCol, this.bCol, this.alpha)
                .setLight(light);
    }

    @Override
    public AABB getRenderBoundingBox(float partialTick) {
        // The stem reaches past the particle's own box; widen it for culling.
        return this.getBoundingBox().inflate(0.6);
    }

    @Override
    public int getLightColor(float partialTick) {
        // Full light: sparks glow in the dark and ignore the world's light.
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // Translucent so the fading alpha shows.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Thermite(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double dx, double dy, double dz) {
            return new SparkParticle(level, x, y, z, dx, dy, dz, sprites, Kind.THERMITE);
        }
    }

    public record Energy(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double dx, double dy, double dz) {
            return new SparkParticle(level, x, y, z, dx, dy, dz, sprites, Kind.ENERGY);
        }
    }

    public enum Kind {
        /** white to gold to dark orange to cooling red: molten metal shedding its heat. */
        THERMITE(new float[][] {
                {1.00f, 1.00f, 0.92f},
                {1.00f, 0.86f, 0.42f},
                {1.00f, 0.56f, 0.14f},
                {0.86f, 0.24f, 0.05f},
                {0.42f, 0.08f, 0.02f},
        }),
        /** white to pale blue to deep blue. */
        ENERGY(new float[][] {
                {1.00f, 1.00f, 1.00f},
                {0.62f, 0.90f, 1.00f},
                {0.255f, 0.651f, 0.878f},
                {0.10f, 0.30f, 0.60f},
        });

        /**
         * Shared arrays; particles read but never write them.
         */
        final float[][] palette;

        Kind(float[][] palette) {
            this.palette = palette;
        }
    }
}
