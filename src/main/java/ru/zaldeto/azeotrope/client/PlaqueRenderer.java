/*
 * Draws a multi-block plaque as one thin plate from the single block entity that holds it, taking
 * its size and offset from the PlaqueBlock. The block's width, height, firstColumn and firstRow
 * place the plate in a frame rotated to the block's facing, with x along the plaque's columns and
 * y up its rows. The light is the brightest found at the plate's two far corners, so every block
 * it spans looks equally lit. The front gets the block's own texture and the five other sides get
 * a shared edge texture. A widened bounding box and off-screen rendering keep the plate visible
 * when only part of it is in view.
 */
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.PlaqueBlock;
import ru.zaldeto.azeotrope.block.entity.PlaqueBlockEntity;

/** Paints a record as the plaque it is, on the wall it sits on. */
public class PlaqueRenderer implements BlockEntityRenderer<PlaqueBlockEntity> {

    /**
     * Depth of the plate out from the wall, one sixteenth of a block.
     */
    private static final float THICK = 0.0625f;
    private static final ResourceLocation EDGE =
            Azeotrope.id("textures/entity/plaque_edge.png");

    /**
     * Each PlaqueBlock's face texture, built once per block and then reused.
     */
    private final Map<Block, ResourceLocation> textures = new HashMap<>();

    public PlaqueRenderer(BlockEntityRendererProvider.Context context) {
    }

    private ResourceLocation texture(Block block) {
        // The cast assumes a PlaqueBlock; render checks this before it asks.
        return textures.computeIfAbsent(block, b ->
                Azeotrope.id("textures/entity/" + ((PlaqueBlock) b).texture() + ".png"));
    }

    @Override
    public void render(PlaqueBlockEntity plaque, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = plaque.getBlockState();
        // Any other block here draws nothing.
        if (!(state.getBlock() instanceof PlaqueBlock block)) return;

        Direction facing = state.getValue(PlaqueBlock.FACING);
        int w = block.width();
        int h = block.height();
        int col0 = block.firstColumn();
        int row0 = block.firstRow();

        /* Take the brightest light found at the plaque's far corners as well as its own block,
           so a plaque spanning several blocks is lit as one. */
        int lit = light;
        Level level = plaque.getLevel();
        if (level != null) {
            // Columns run along the counter-clockwise side of facing and rows run upward, matching
            // the x and y of the rotated frame below.
            Direction right = facing.getCounterClockWise();
            BlockPos origin = plaque.getBlockPos();
            // Two opposite corners: the top of the first column and the bottom of the last. With
            // w=3, h=2, col0=-1 and row0=0 they are one column back and one up, and one column on
            // at the base row.
            for (BlockPos q : new BlockPos[] {
                    origin.relative(right, col0).above(row0 + h - 1),
                    origin.relative(right, col0 + w - 1).above(row0) }) {
                int other = LevelRenderer.getLightColor(level, q);
                // Block and sky light are merged separately: lit (block 4, sky 10) and another
                // corner (block 12, sky 6) give block 12 and sky 10.
                lit = LightTexture.pack(
                        Math.max(LightTexture.block(lit), LightTexture.block(other)),
                        Math.max(LightTexture.sky(lit), LightTexture.sky(other)));
            }
        }

        pose.pushPose();
        pose.translate(0.5f, 0.0f, 0.5f);
        // After the move to the block's horizontal centre, this turn lays the plaque's columns
        // along local x, whatever way the block faces.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));

        /* Measured from the centre of the block, in the plaque's own frame. */
        PoseStack.Pose last = pose.last();
        // The same example gives x from -1.5 to 1.5 and y from 0 to 2, spanning three blocks
        // across and two up.
        float x0 = col0 - 0.5f;
        float x1 = col0 + w - 0.5f;
        float y0 = row0;
        float y1 = row0 + h;
        // The slight gap keeps the back face from flickering against the wall it touches.
        float zb = -0.5f + 0.002f;  // back of the plate, just off the wall
        float zf = -0.5f + THICK;   // face of the plate

        // The edges sample only v from 0.25 to 0.75 of the edge texture.
        float e0 = 0.25f, e1 = 0.75f;  // edge texture: the middle half

        VertexConsumer out;

        /* the face, with the rendered description of its record */
        out = buffers.getBuffer(RenderType.entityCutoutNoCull(texture(state.getBlock())));
        // The front takes the whole texture, u 0 to 1 across and v 1 at the bottom to 0 at the
        // top.
        quad(out, last, lit, overlay, 0, 0, 1,
                x0, y0, zf, 0, 1, x1, y0, zf, 1, 1, x1, y1, zf, 1, 0, x0, y1, zf, 0, 0);

        /* edges and back show the plate's raw material */
        out = buffers.getBuffer(RenderType.entityCutoutNoCull(EDGE));
        // Back, top, bottom, left and right follow, each with its own outward normal.
        quad(out, last, lit, overlay, 0, 0, -1,
                x1, y0, zb, 0, e1, x0, y0, zb, 1, e1, x0, y1, zb, 1, e0, x1, y1, zb, 0, e0);
        quad(out, last, lit, overlay, 0, 1, 0,
                x0, y1, zf, 0, e1, x1, y1, zf, 1, e1, x1, y1, zb, 1, e0, x0, y1, zb, 0, e0);
        quad(out, last, lit, overlay, 0, -1, 0,
                x0, y0, zb, 0, e1, x1, y0, zb, 1, e1, x1, y0, zf, 1, e0, x0, y0, zf, 0, e0);
        quad(out, last, lit, overlay, -1, 0, 0,
                x0, y0, zb, 0, e1, x0, y0, zf, 1, e1, x0, y1, zf, 1, e0, x0, y1, zb, 0, e0);
        quad(out, last, lit, overlay, 1, 0, 0,
                x1, y0, zf, 0, e1, x1, y0, zb, 1, e1, x1, y1, zb, 1, e0, x1, y1, zf, 0, e0);

        pose.popPose();
    }

    /**
     * v holds four vertices of five floats each, x, y, z, u and v, so it needs at least twenty
     * values.
     */
    private static void quad(VertexConsumer out, PoseStack.Pose pose, int light,
                             int overlay, float nx, float ny, float nz, float... v) {
        for (int i = 0; i < 4; i++) {
            int k = i * 5;
            out.addVertex(pose.pose(), v[k], v[k + 1], v[k + 2])
                    .setColor(0xFFFFFFFF)
                    .setUv(v[k + 3], v[k + 4])
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, nx, ny, nz);
        }
    }

    @Override
    public boolean shouldRenderOffScreen(PlaqueBlockEntity plaque) {
        // The plate can reach well past its own block, so it is drawn even when that block is off
        // screen.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(PlaqueBlockEntity plaque) {
        BlockPos pos = plaque.getBlockPos();
        // A block that is not a plaque keeps a margin of one block.
        int r = 1;
        if (plaque.getBlockState().getBlock() instanceof PlaqueBlock block) {
            // The longer side is added on every side of the block, which is enough for any column
            // or row offset that stays within that size.
            r = Math.max(block.width(), block.height());
        }
        return new AABB(pos.getX() - r, pos.getY() - r, pos.getZ() - r,
                pos.getX() + 1 + r, pos.getY() + 1 + r, pos.getZ() + 1 + r);
    }
}
