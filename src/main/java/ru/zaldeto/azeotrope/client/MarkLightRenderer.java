package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.entity.MarkLightBlockEntity;

/**
 * The mark's glow: a camera-facing sprite with an eyes type, so it stays bright in the dark.
 * Sized to the distance so it stays readable from further away.
 */
public class MarkLightRenderer implements BlockEntityRenderer<MarkLightBlockEntity> {
    private static final ResourceLocation GLOW = Azeotrope.id("textures/misc/mark_glow.png");

    /** The flame's height off the floor. */
    private static final float LAMP_Y = 5.5F / 16F;
    /** Sprite size right at the lamp, in blocks; it grows by SIZE_PER_BLOCK for each block of distance. */
    private static final float SIZE_NEAR = 0.9F;
    private static final float SIZE_PER_BLOCK = 0.012F;

    public MarkLightRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(MarkLightBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        // Nothing is drawn before the level is set or while the mark is unlit at the current game
        // time.
        if (be.getLevel() == null || !be.lit(be.getLevel().getGameTime())) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        double dx = be.getBlockPos().getX() + 0.5 - cam.x;
        double dy = be.getBlockPos().getY() + LAMP_Y - cam.y;
        double dz = be.getBlockPos().getZ() + 0.5 - cam.z;
        // Half the sprite's edge grows linearly with distance from the camera; at 50 blocks it is
        // (0.9 + 0.6) / 2 = 0.75 blocks.
        float half = (SIZE_NEAR + (float) Math.sqrt(dx * dx + dy * dy + dz * dz) * SIZE_PER_BLOCK) / 2F;

        pose.pushPose();
        // The origin moves to the flame, and the camera rotation turns the quad to face the
        // viewer.
        pose.translate(0.5F, LAMP_Y, 0.5F);
        pose.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
        PoseStack.Pose last = pose.last();
        Matrix4f m = last.pose();

        // The eyes render type ignores world light, so the glow does not dim in darkness.
        VertexConsumer vc = buffers.getBuffer(RenderType.eyes(GLOW));
        // Warm white tint at about 90% alpha (0xE6 of 0xFF).
        int r = 0xFF, g = 0xF4, b = 0xD6, a = 0xE6;
        vertex(vc, last, m, -half, -half, 0F, 1F, r, g, b, a);
        vertex(vc, last, m, half, -half, 1F, 1F, r, g, b, a);
        vertex(vc, last, m, half, half, 1F, 0F, r, g, b, a);
        vertex(vc, last, m, -half, half, 0F, 0F, r, g, b, a);
        // Back face too, so the sprite is not culled from either side.
        vertex(vc, last, m, -half, half, 0F, 0F, r, g, b, a);
        vertex(vc, last, m, half, half, 1F, 0F, r, g, b, a);
        vertex(vc, last, m, half, -half, 1F, 1F, r, g, b, a);
        vertex(vc, last, m, -half, -half, 0F, 1F, r, g, b, a);

        pose.popPose();
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose last, Matrix4f m, float x, float y, float u, float v,
            int r, int g, int b, int a) {
        vc.addVertex(m, x, y, 0F)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0) // full brightness
                .setNormal(last, 0F, 0F, 1F);
    }

    /**
     * Drawn even when the block itself is out of view, so distant marks still show.
     */
    @Override
    public boolean shouldRenderOffScreen(MarkLightBlockEntity be) {
        return true;
    }

    public int getViewDistance() {
        // A squared distance: 64 * 64 means 64 blocks.
        return 64 * 64;
    }

    @Override
    public AABB getRenderBoundingBox(MarkLightBlockEntity be) {
        // Eight blocks of slack, well beyond the sprite's size at any distance inside the view
        // range.
        return new AABB(be.getBlockPos()).inflate(8);
    }
}
