package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.ScienceBannerBlock;
import ru.zaldeto.azeotrope.block.entity.ScienceBannerBlockEntity;

/**
 * The unit's banners.
 *
 * <p>Each style is a cloth textured after its block, hanging from a horizontal wand. The
 * hanging style sways freely; the wall style stands out from the wall and trails down. Every
 * ripple belongs to the whole sheet, so neighbouring quads meet at the same height and the
 * cloth moves as one piece.
 *
 * <p>The cloth is a plain textured sheet, not the heraldic banner layer: its colours live in
 * the texture.
 */
public class ScienceBannerRenderer implements BlockEntityRenderer<ScienceBannerBlockEntity> {
    /**
     * Texture per banner block, built once from the block's registry path and reused on every
     * frame.
     */
    private final Map<Block, ResourceLocation> textures = new HashMap<>();

    /** The texture's actual height, in texels. */
    private static final float TEX_H = 264;
    /** Where the cloth ends on the texture, as a fraction of {@code TEX_H}. */
    private static final float CLOTH_V = 256 / TEX_H;
    /** The cloth's resolution: quads across and down. */
    private static final int COLS = 8;
    /**
     * 8 by 16 quads is 128 quads per banner per frame; more rows give a smoother sway down the
     * 8-block drop.
     */
    private static final int ROWS = 16;
    /** Heights within the block where the cloth starts and where the wand sits. */
    private static final float TOP = 0.82f;
    /**
     * The wand sits 0.06 above the cloth's top edge, so the cloth hangs just below it.
     */
    private static final float ROD_Y = 0.88f;

    public ScienceBannerRenderer(BlockEntityRendererProvider.Context ignoredContext) {
    }

    /**
     * Assumes each block handed in has a registry key; the path becomes textures/entity/<path>.png
     * in this mod's namespace.
     */
    private ResourceLocation texture(Block block) {
        return textures.computeIfAbsent(block,
                b -> Azeotrope.id("textures/entity/" + BuiltInRegistries.BLOCK.getKey(b).getPath() + ".png"));
    }

    @Override
    public void render(ScienceBannerBlockEntity banner, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = banner.getBlockState();
        // The block entity can outlive its block for a frame while the state changes; reading
        // HANGING or FACING off another block would throw.
        if (!(state.getBlock() instanceof ScienceBannerBlock)) {
            return;
        }
        boolean hanging = state.getValue(ScienceBannerBlock.HANGING);
        Direction facing = state.getValue(ScienceBannerBlock.FACING);

        // The cloth reaches well below its block: take the brighter of the block's own light
        // and the light four blocks down, per channel.
        int lit = light;
        if (banner.getLevel() != null) {
            // Only the one sample at four blocks below is taken, about halfway down the 8-block
            // cloth.
            int mid = LevelRenderer.getLightColor(banner.getLevel(), banner.getBlockPos().below(4));
            lit = LightTexture.pack(
                    Math.max(LightTexture.block(light), LightTexture.block(mid)),
                    Math.max(LightTexture.sky(light), LightTexture.sky(mid)));
        }

        BlockPos pos = banner.getBlockPos();
        // The position hash (x*7 + z*13, floorMod 100 so it stays in 0..99 even for negative
        // coordinates) offsets the phase so neighbouring banners don't sway in step. Game time is
        // wrapped to a small range so the float keeps the partial tick.
        float time = (banner.getLevel() == null ? 0 : banner.getLevel().getGameTime() & 0xFFFFL)
                + partialTick + Math.floorMod(pos.getX() * 7 + pos.getZ() * 13, 100);

        pose.pushPose();
        pose.translate(0.5f, 0, 0.5f);
        // Rotating by minus the facing's yaw turns local +Z away from the wall, so planeZ and the
        // brackets at z = -0.5 work for every facing.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        // The hanging sheet falls at the block's centre; the wall cloth sits near the wall
        // it is hung against.
        float planeZ = hanging ? 0.0f : -0.43f;

        // No-cull because the single-sided sheet must show from behind; cutout keeps transparent
        // texels out.
        VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(texture(state.getBlock())));
        PoseStack.Pose last = pose.last();

        // A 4-block-wide, 8-block-tall cloth; the render box below must cover these sizes.
        float halfW = 2.0f;
        float height = 8.0f;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                float u0 = c / (float) COLS;
                float u1 = (c + 1) / (float) COLS;
                float d0 = r / (float) ROWS;
                float d1 = (r + 1) / (float) ROWS;
                // All quads sample the same wave() at shared corners, so edges match exactly
                // between neighbours.
                quad(out, last, lit, overlay, planeZ, hanging, time, halfW, height, u0, u1, d0, d1);
            }
        }
        // The rod shares the cloth's buffer and texture, so it uses the strip at the bottom of the
        // same image.
        rod(out, last, lit, overlay, planeZ, halfW, hanging);
        pose.popPose();
    }

    /**
     * How far the cloth is off its plane, in blocks, at a point on it: {@code u} runs along the
     * mast, {@code d} runs down the cloth from its top edge. At the top edge it is {@code 0}, and
     * neighbouring points meet with no seam.
     *
     * <p>The hanging sheet sways to either side; the wall cloth only ever bulges outwards. Two
     * sine terms at different periods keep the motion irregular without a noise table.
     */
    private static float wave(float time, float u, float d, boolean hanging) {
        // Sway period 110 ticks, amplitude up to 0.18 blocks at the bottom edge (d = 1); scaling
        // by d pins the top edge to its plane.
        float sway = (float) Math.sin(time * Math.PI * 2 / 110.0) * 0.18f * d;
        // Ripple period 47 ticks, up to 0.035 blocks, with phase travelling down and across the
        // sheet.
        float ripple = (float) Math.sin(time * Math.PI * 2 / 47.0 + d * 5 + u * 3) * 0.035f * d;
        float off = sway + ripple;
        if (hanging) {
            return off;
        }
        // Held out along its whole length, growing with the swing.
        return Math.abs(off) + 0.02f * d;
    }

    private static void quad(VertexConsumer out, PoseStack.Pose pose, int light, int overlay, float planeZ,
                             boolean hanging, float time, float halfW, float height,
                             float u0, float u1, float d0, float d1) {
        // u from 0 to 1 maps to x from -halfW to halfW; with halfW 2, u = 0.5 gives x = 0.
        float x0 = -halfW + u0 * 2 * halfW;
        float x1 = -halfW + u1 * 2 * halfW;
        float y0 = TOP - d0 * height;
        float y1 = TOP - d1 * height;
        // Corners go bottom-left, bottom-right, top-right, top-left; the cloth's normal stays
        // fixed at +Z even where the sheet bends.
        vertex(out, pose, x0, y1, planeZ + wave(time, u0, d1, hanging), u0, d1 * CLOTH_V, light, overlay);
        vertex(out, pose, x1, y1, planeZ + wave(time, u1, d1, hanging), u1, d1 * CLOTH_V, light, overlay);
        vertex(out, pose, x1, y0, planeZ + wave(time, u1, d0, hanging), u1, d0 * CLOTH_V, light, overlay);
        vertex(out, pose, x0, y0, planeZ + wave(time, u0, d0, hanging), u0, d0 * CLOTH_V, light, overlay);
    }

    /**
     * The wand across the block, with two cords up to the top of the block when hanging, or two
     * brackets back to the wall otherwise.
     */
    private static void rod(VertexConsumer out, PoseStack.Pose pose, int light, int overlay, float z, float halfW, boolean hanging) {
        float r = 0.05f;
        // The wand overhangs the cloth by 0.12 on each side.
        float x0 = -halfW - 0.12f;
        float x1 = halfW + 0.12f;
        box(out, pose, light, overlay, x0, ROD_Y - r, z - r, x1, ROD_Y + r, z + r);

        if (hanging) {
            // Cords from the wand up to the top of the block.
            float w = 0.02f;
            for (float x : new float[] {-halfW + 0.2f, halfW - 0.2f}) {
                // Cords run from the wand up to y = 1, the top of the block.
                box(out, pose, light, overlay, x - w, ROD_Y, z - w, x + w, 1.0f, z + w);
            }
        } else {
            for (float x : new float[] {-halfW + 0.2f, halfW - 0.2f}) {
                // Brackets out of the wall to the wand.
                box(out, pose, light, overlay, x - 0.04f, 0.84f, -0.5f, x + 0.04f, 0.92f, z);
            }
        }
    }

    /** An axis-aligned box with white vertex colour, textured from the rod's strip at the
     * bottom of the texture. */
    private static void box(VertexConsumer out, PoseStack.Pose pose, int light, int overlay,
                            float x0, float y0, float z0, float x1, float y1, float z1) {
        // The rod's texel rows on the texture.
        float v0 = 257 / TEX_H;
        // Every face stretches the full width of the strip (U 0 to 1) however long the box, so the
        // rod texture is stretched, not tiled.
        float v1 = 263 / TEX_H;
        // 6 faces, 4 corners each, with the face normal.
        float[][] faces = {
                {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
                {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
                {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0, 1, 0},
                {x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, 0, -1, 0},
                {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
                {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0},
        };
        for (float[] f : faces) {
            float[] uv = {0, v1, 1, v1, 1, v0, 0, v0};
            for (int i = 0; i < 4; i++) {
                // Each face row is four corners of x, y, z, then the normal in indices 12 to 14.
                out.addVertex(pose.pose(), f[i * 3], f[i * 3 + 1], f[i * 3 + 2])
                        .setColor(-1).setUv(uv[i * 2], uv[i * 2 + 1])
                        .setOverlay(overlay).setLight(light)
                        .setNormal(pose, f[12], f[13], f[14]);
            }
        }
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v, int light, int overlay) {
        out.addVertex(pose.pose(), x, y, z)
                .setColor(-1)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, 0, 0, 1);
    }

    @Override
    public boolean shouldRenderOffScreen(ScienceBannerBlockEntity banner) {
        // Also the wand overhangs the block by more than a block on each side.
        return true;  // the cloth reaches far outside its block
    }

    @Override
    public AABB getRenderBoundingBox(ScienceBannerBlockEntity banner) {
        BlockPos pos = banner.getBlockPos();
        // The box must cover the cloth: halfW 2 plus the 0.12 wand overhang under 3 sideways, and
        // 8 blocks down for the sheet's height.
        int w = 3;
        return new AABB(
                pos.getX() - w, pos.getY() - 8, pos.getZ() - w,
                pos.getX() + 1 + w, pos.getY() + 1, pos.getZ() + 1 + w);
    }
}
