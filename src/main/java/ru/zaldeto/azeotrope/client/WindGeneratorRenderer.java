package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.entity.WindGeneratorBlockEntity;
import ru.zaldeto.azeotrope.item.RotorItem;

/**
 * The four-bladed rotor on the front of the wind generator.
 *
 * <p>Spin is a <em>speed</em>, not an angle, so the renderer integrates it
 * over frame time on the client and keeps the rotation continuous. The
 * texture is picked by the rotor's tier.
 */
public class WindGeneratorRenderer implements BlockEntityRenderer<WindGeneratorBlockEntity> {

    public WindGeneratorRenderer(BlockEntityRendererProvider.Context context) {}

    private static ResourceLocation texture(RotorItem.Tier tier) {
        return Azeotrope.id("textures/entity/rotor_" + tier.key + ".png");
    }

    // Blade geometry.
    private static final float BLADE_TIP = 3.25f;
    private static final float BLADE_ROOT = 0.16f;
    private static final float BLADE_W_ROOT = 0.42f;
    private static final float BLADE_W_TIP = 0.24f;
    private static final float BLADE_T = 0.05f;
    /** Blade pitch in degrees, about the blade's own y axis. */
    private static final float PITCH = 14f;

    @Override
    public void render(WindGeneratorBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        RotorItem.Tier tier = RotorItem.tierOf(be.rotor());
        if (tier == null || be.getLevel() == null) return;
        // Integrate spin over the actual frame delta, clamped so a long gap
        // between frames can't spin the rotor far in one go.
        // Game time is wrapped to a small range so the float keeps the partial tick; the one frame
        // at the wrap counts as a zero delta.
        float now = (be.getLevel().getGameTime() & 0xFFFFL) + partialTick;
        // A negative clientTime means the rotor has not been drawn yet, so the first frame only
        // records the time and leaves the angle as it was.
        if (be.clientTime >= 0) {
            // dt is in ticks and clamped to [0, 10], so a pause or a clock that jumps back never
            // turns the rotor backwards or by more than ten ticks of spin.
            float dt = Math.max(0f, Math.min(now - be.clientTime, 10f));
            be.clientAngle += be.spin() * dt;
            // Wrapping at 2π keeps the float angle small, so precision does not fade as the
            // generator runs for a long time.
            be.clientAngle %= (float) (Math.PI * 2.0);
        }
        be.clientTime = now;

        Direction facing = be.facing();
        // Light is sampled from the block in front, since the generator's own position is inside a
        // solid block and would render the rotor dark.
        light = LevelRenderer.getLightColor(be.getLevel(), be.getBlockPos().relative(facing));
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(texture(tier)));

        pose.pushPose();
        pose.translate(0.5f, 0.5f, 0.5f);
        // Turns the model frame so +z points out of the facing side; the translate after it sets
        // the rotor 0.02 past the block face.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        pose.translate(0f, 0f, 0.52f);

        // Spin is applied last, about the rotor's own z axis, so the hub and all blades turn
        // together.
        pose.mulPose(Axis.ZP.rotation(be.clientAngle));

        // hub
        box(pose, vc, light, overlay, -0.20f, -0.20f, 0.0f, 0.20f, 0.20f, 0.30f, .5f, 0f, 1f, .25f);
        // nose: a smaller box in front of the hub
        box(pose, vc, light, overlay, -0.12f, -0.12f, 0.30f, 0.12f, 0.12f, 0.42f, .5f, 0f, 1f, .25f);

        for (int k = 0; k < 4; k++) {
            pose.pushPose();
            pose.mulPose(Axis.ZP.rotationDegrees(90f * k));
            // Each blade starts BLADE_ROOT out along z before the pitch is applied, so it is
            // twisted about its own axis and not about the hub centre.
            pose.translate(0f, 0f, BLADE_ROOT);
            pose.mulPose(Axis.YP.rotationDegrees(PITCH));
            blade(pose, vc, light, overlay);
            pose.popPose();
        }

        pose.popPose();
    }

    /**
     * One blade in its own frame: chord along x, span up +y, face normal along
     * z. Wide at the root, tapering to the tip, with front, back, both edges
     * and the tip drawn.
     */
    private static void blade(PoseStack pose, VertexConsumer vc, int light, int overlay) {
        Matrix4f m = pose.last().pose();
        PoseStack.Pose p = pose.last();
        float y0 = BLADE_ROOT, y1 = BLADE_TIP;
        float t = BLADE_T / 2;
        // These half-widths match BLADE_W_ROOT and BLADE_W_TIP halved (0.42 → 0.21, 0.24 → 0.12),
        // but they are written out here, so changing the constants does not change the blade.
        float a0 = .21f, a1 = .12f; // half-width at the root and at the tip
        // Front face; UVs use the left half of the texture (u 0 to 0.5), root at v 1 and tip at v
        // 0.
        quad(vc, m, p, light, overlay, 0, 0, 1,
                -a0, y0, t, 0, 1, a0, y0, t, .5f, 1,
                a1, y1, t, .5f, 0, -a1, y1, t, 0, 0);
        quad(vc, m, p, light, overlay, 0, 0, -1,
                a0, y0, -t, 0, 1, -a0, y0, -t, .5f, 1,
                -a1, y1, -t, .5f, 0, a1, y1, -t, 0, 0);
        // Edge faces sample thin slivers near u 0.45 to 0.5 and u 0 to 0.05, so the edges take the
        // colour of the blade border.
        quad(vc, m, p, light, overlay, 1, 0, 0,
                a0, y0, t, 0.45f, 1, a0, y0, -t, .5f, 1,
                a1, y1, -t, .5f, 0, a1, y1, t, .45f, 0);
        quad(vc, m, p, light, overlay, -1, 0, 0,
                -a0, y0, -t, 0, 1, -a0, y0, t, .05f, 1,
                -a1, y1, t, .05f, 0, -a1, y1, -t, 0, 0);
        quad(vc, m, p, light, overlay, 0, 1, 0,
                -a1, y1, t, 0, 0, a1, y1, t, .5f, 0,
                a1, y1, -t, .5f, .02f, -a1, y1, -t, 0, .02f);
    }

    /**
     * Axis-aligned box drawn with all six faces; every face maps the full (u0,v0) to (u1,v1)
     * rectangle.
     */
    private static void box(PoseStack pose, VertexConsumer vc, int light, int overlay, float x0, float y0, float z0, float x1, float y1, float z1, float u0, float v0, float u1, float v1) {
        Matrix4f m = pose.last().pose();
        PoseStack.Pose p = pose.last();
        quad(vc, m, p, light, overlay, 0, 0, 1, x0, y0, z1, u0, v1, x1, y0, z1, u1, v1, x1, y1, z1, u1, v0, x0, y1, z1, u0, v0);
        quad(vc, m, p, light, overlay, 0, 0, -1, x1, y0, z0, u0, v1, x0, y0, z0, u1, v1, x0, y1, z0, u1, v0, x1, y1, z0, u0, v0);
        quad(vc, m, p, light, overlay, 1, 0, 0, x1, y0, z1, u0, v1, x1, y0, z0, u1, v1, x1, y1, z0, u1, v0, x1, y1, z1, u0, v0);
        quad(vc, m, p, light, overlay, -1, 0, 0, x0, y0, z0, u0, v1, x0, y0, z1, u1, v1, x0, y1, z1, u1, v0, x0, y1, z0, u0, v0);
        quad(vc, m, p, light, overlay, 0, 1, 0, x0, y1, z1, u0, v1, x1, y1, z1, u1, v1, x1, y1, z0, u1, v0, x0, y1, z0, u0, v0);
        quad(vc, m, p, light, overlay, 0, -1, 0, x0, y0, z0, u0, v1, x1, y0, z0, u1, v1, x1, y0, z1, u1, v0, x0, y0, z1, u0, v0);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, PoseStack.Pose p, int light, int overlay,
                             float nx, float ny, float nz,
                             float x0, float y0, float z0, float u0, float v0,
                             float x1, float y1, float z1, float u1, float v1,
                             float x2, float y2, float z2, float u2, float v2,
                             float x3, float y3, float z3, float u3, float v3) {
        vertex(vc, m, p, light, overlay, nx, ny, nz, x0, y0, z0, u0, v0);
        vertex(vc, m, p, light, overlay, nx, ny, nz, x1, y1, z1, u1, v1);
        vertex(vc, m, p, light, overlay, nx, ny, nz, x2, y2, z2, u2, v2);
        vertex(vc, m, p, light, overlay, nx, ny, nz, x3, y3, z3, u3, v3);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, PoseStack.Pose p, int light, int overlay, float nx, float ny, float nz, float x, float y, float z, float u, float v) {
        vc.addVertex(m, x, y, z)
                .setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(overlay).setLight(light).setNormal(p, nx, ny, nz);
    }

    @Override
    public boolean shouldRenderOffScreen(WindGeneratorBlockEntity be) {
        // The blades reach past the block, so the rotor must still be drawn when the block itself
        // is off screen.
        return true;
    }

    public int getViewDistance() {
        return 128;
    }

    @Override
    public AABB getRenderBoundingBox(WindGeneratorBlockEntity be) {
        // The bounds come from the block entity so that culling covers the whole blade sweep and
        // not only the unit cube.
        return be.renderBox();
    }
}
