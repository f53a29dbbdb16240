/*
 * Renders a bolt entity as a glowing streak aimed along its velocity. Two crossed double-sided
 * quads trail mostly behind the entity, and a camera-facing square glow sits a little ahead of it.
 * Both use the eyes render type, and every vertex uses full-bright light and white colour, so the
 * texture alone sets the look. Nothing is drawn for a spent bolt, on its first tick, or while it
 * is nearly motionless.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.TurretBoltEntity;

/**
 * Two crossed slabs along the heading for the bullet and a camera-facing halo
 * for the glow. No model - the whole look of it is a stretched texture.
 */
public class TurretBoltRenderer extends EntityRenderer<TurretBoltEntity> {

    /**
     * The streak texture, also reported as the entity's texture.
     */
    public static final ResourceLocation TEXTURE =
            Azeotrope.id("textures/entity/turret_bolt.png");

    /**
     * The halo's texture.
     */
    public static final ResourceLocation GLOW =
            Azeotrope.id("textures/entity/turret_bolt_glow.png");

    /**
     * The halo's half-width, so the halo is a 0.22-block square.
     */
    private static final float GLOW_HALF = 0.11f;

    /** Length and half-thickness of the streak, in blocks. */
    private static final float LENGTH = 0.9f;
    /**
     * The half-thickness gives a streak 0.12 blocks wide.
     */
    private static final float HALF = 0.06f;

    public TurretBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(TurretBoltEntity entity, float yaw, float partial,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        // A spent bolt or one with tickCount 0 is skipped entirely.
        if (entity.spent() || entity.tickCount < 1) {
            return;
        }

        Vec3 move = entity.getDeltaMovement();
        // Below this squared speed, about 3.2e-4 blocks per tick, the heading is ill-defined and
        // the later normalize would be meaningless.
        if (move.lengthSqr() < 1.0E-7) {
            return;
        }

        // The heading is the yaw in degrees from atan2(x, z). Moving +X gives 90, so the Y
        // rotation of heading-90 is 0 and local +X points along +X. Moving +Z gives 0, and the -90
        // turn maps local +X onto +Z.
        float heading = (float) (Mth.atan2(move.x, move.z) * (180f / (float) Math.PI));
        // The pitch is the climb angle over horizontal distance. A positive value tilts the
        // streak's head upward through the Z rotation.
        float pitch = (float) (Mth.atan2(move.y, move.horizontalDistance()) * (180f / (float) Math.PI));

        pose.pushPose();
        // The pivot is the middle of the bounding box.
        pose.translate(0f, entity.getBbHeight() * 0.5f, 0f);
        pose.mulPose(Axis.YP.rotationDegrees(heading - 90f));
        pose.mulPose(Axis.ZP.rotationDegrees(pitch));

        VertexConsumer buffer = buffers.getBuffer(RenderType.eyes(TEXTURE));

        // Crossed slabs at 45 degrees, so the bullet reads from every angle.
        for (int i = 0; i < 2; i++) {
            pose.pushPose();
            // Slabs at 45 and 135 degrees about the heading axis sit at right angles to each
            // other.
            pose.mulPose(Axis.XP.rotationDegrees(45f + 90f * i));
            Matrix4f matrix = pose.last().pose();
            // The tail is at -0.675 and the head at +0.225, so three quarters of the streak trails
            // behind the entity.
            quad(buffer, matrix, -LENGTH * 0.75f, LENGTH * 0.25f);
            pose.popPose();
        }

        pose.popPose();

        // The halo has no heading: it faces the camera, on the head, so there
        // is something to see head-on.
        Vec3 ahead = move.normalize().scale(0.135f);
        pose.pushPose();
        pose.translate(ahead.x, entity.getBbHeight() * 0.5f + ahead.y, ahead.z);
        // Turning by the camera orientation makes the square face the viewer.
        pose.mulPose(entityRenderDispatcher.cameraOrientation());

        Matrix4f g = pose.last().pose();
        VertexConsumer glow = buffers.getBuffer(RenderType.eyes(GLOW));
        // The first four corners draw the front face.
        vertex(glow, g, -GLOW_HALF, -GLOW_HALF, 0f, 1f);
        vertex(glow, g, GLOW_HALF, -GLOW_HALF, 1f, 1f);
        vertex(glow, g, GLOW_HALF, GLOW_HALF, 1f, 0f);
        vertex(glow, g, -GLOW_HALF, GLOW_HALF, 0f, 0f);
        // The same corners in reverse order draw the back face, so the square shows from either
        // side.
        vertex(glow, g, -GLOW_HALF, GLOW_HALF, 0f, 0f);
        vertex(glow, g, GLOW_HALF, GLOW_HALF, 1f, 0f);
        vertex(glow, g, GLOW_HALF, -GLOW_HALF, 1f, 1f);
        vertex(glow, g, -GLOW_HALF, -GLOW_HALF, 0f, 1f);
        pose.popPose();

        // The base renderer is still called after the custom geometry so it can do its own part.
        super.render(entity, yaw, partial, pose, buffers, light);
    }

    /** A double-sided quad in the XY-plane, addressed along the heading. */
    private static void quad(VertexConsumer buffer, Matrix4f matrix, float tail, float head) {
        // U runs 0 to 1 from tail to head and V across the thickness. The second set of vertices
        // repeats the corners in reverse winding for the back face.
        vertex(buffer, matrix, tail, -HALF, 0f, 0f);
        vertex(buffer, matrix, head, -HALF, 1f, 0f);
        vertex(buffer, matrix, head, HALF, 1f, 1f);
        vertex(buffer, matrix, tail, HALF, 0f, 1f);

        vertex(buffer, matrix, tail, HALF, 0f, 1f);
        vertex(buffer, matrix, head, HALF, 1f, 1f);
        vertex(buffer, matrix, head, -HALF, 1f, 0f);
        vertex(buffer, matrix, tail, -HALF, 0f, 0f);
    }

    /**
     * Every vertex is opaque white with no overlay and light 0xF000F0, the maximum block and sky
     * light. The normal is fixed upward.
     */
    private static void vertex(VertexConsumer buffer, Matrix4f matrix, float x, float y, float u, float v) {
        buffer.addVertex(matrix, x, y, 0f)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0f, 1f, 0f);
    }

    /**
     * Returns the streak texture.
     */
    @Override
    public ResourceLocation getTextureLocation(TurretBoltEntity entity) {
        return TEXTURE;
    }
}
