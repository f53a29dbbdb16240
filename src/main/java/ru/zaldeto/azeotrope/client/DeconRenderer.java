package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;

/**
 * Draws the lightning bolts while the cell is running. The glow and the
 * actual rendering are vanilla's job; this only arranges the geometry.
 */
public class DeconRenderer implements BlockEntityRenderer<DeconBlockEntity> {

    /**
     * Seven joints give seven segments per bolt.
     */
    private static final int JOINTS = 7;

    /** Origin just above the top face; the bolts end at GROUND_Y. */
    private static final float ORIGIN_Y = 1.05F;
    private static final float GROUND_Y = -2.2F; // end of the zig-zag

    private static final float NEAR = 2.0F;
    private static final float FAR = 5.5F;
    private static final float WIDE = 0.055F;
    private static final float THIN = 0.015F;

    public DeconRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(DeconBlockEntity be, float partial, PoseStack stack, MultiBufferSource buffers,
                       int light, int overlay) {
        int phase = be.phase();
        int bolts = DeconBlockEntity.boltsAt(phase);
        // A phase with no bolts draws nothing and skips the buffer lookup.
        if (bolts <= 0) return;

        /* The seed only changes every five phase steps, so the discharge flickers instead
           of smearing — and it is derived from the block position, so it never shimmers. */
        int step = phase / 5;
        VertexConsumer vc = buffers.getBuffer(RenderType.lightning());
        Matrix4f pose = stack.last().pose();

        for (int b = 0; b < bolts; b++) {
            // The seed mixes position, step and bolt index, so bolts of one cell differ and
            // neighbouring cells differ.
            RandomSource rnd = RandomSource.create(
                    be.getBlockPos().asLong() * 31L + step * 1013L + b * 7919L);
            bolt(vc, pose, rnd);
        }
    }

    /** One discharge: a zig-zag of segments, each made of two crossed quads. */
    private static void bolt(VertexConsumer vc, Matrix4f pose, RandomSource rnd) {
        double angle = rnd.nextDouble() * Math.PI * 2.0;
        // Each bolt lands between NEAR and FAR blocks from the centre, for example 2.0 + 0.5 * 3.5
        // = 3.75.
        float reach = NEAR + rnd.nextFloat() * (FAR - NEAR);
        float endX = 0.5F + (float) Math.cos(angle) * reach;
        float endZ = 0.5F + (float) Math.sin(angle) * reach;
        // With t running 0 to 1, sin(t * PI) is 0 at both ends and peaks at 0.55 halfway.
        float span = (float) Math.PI; // the swing rises and falls exactly once

        float px = 0.5F, py = ORIGIN_Y, pz = 0.5F;

        for (int j = 1; j <= JOINTS; j++) {
            float t = j / (float) JOINTS;
            float swing = 0.55F * (float) Math.sin(t * span);

            /* The jitter is scaled by the swing so the end stays on its target. */
            float nx = 0.5F + (endX - 0.5F) * t + (rnd.nextFloat() - 0.5F) * swing;
            float nz = 0.5F + (endZ - 0.5F) * t + (rnd.nextFloat() - 0.5F) * swing;
            // Height falls linearly from 1.05 to -2.2, about 0.46 per joint.
            float ny = ORIGIN_Y + (GROUND_Y - ORIGIN_Y) * t;

            /* Thicker near the pillar, thinning towards the end. */
            float wA = WIDE + (THIN - WIDE) * ((j - 1) / (float) JOINTS);
            // The far end of segment j uses the same width as the near end of segment j + 1, so
            // joints meet without steps; the last reaches THIN.
            float wB = WIDE + (THIN - WIDE) * t;

            segment(vc, pose, px, py, pz, nx, ny, nz, wA, wB);
            // Each segment starts where the previous one ended.
            px = nx; py = ny; pz = nz;
        }
    }

    /** Two crossed bars standing between the two joints — gives the bolt volume. */
    private static void segment(VertexConsumer vc, Matrix4f m,
                                float ax, float ay, float az,
                                float bx, float by, float bz,
                                float wA, float wB) {
        // One bar spread along X and one along Z, so the bolt reads from any horizontal view
        // angle.
        quad(vc, m, ax - wA, ay, az,  ax + wA, ay, az,
                    bx + wB, by, bz,  bx - wB, by, bz);
        quad(vc, m, ax, ay, az - wA,  ax, ay, az + wA,
                    bx, by, bz + wB,  bx, by, bz - wB);
    }

    private static void quad(VertexConsumer vc, Matrix4f m,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        vertex(vc, m, ax, ay, az);
        vertex(vc, m, bx, by, bz);
        vertex(vc, m, cx, cy, cz);
        vertex(vc, m, dx, dy, dz);
    }

    /** The lightning buffer is pos+color, no UV. */
    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float z) {
        // Slightly translucent white; tint comes from the lightning render type.
        vc.addVertex(m, x, y, z).setColor(1F, 1F, 1F, 0.85F);
    }

    @Override
    public boolean shouldRenderOffScreen(DeconBlockEntity be) {
        return true; // the bolts reach well outside the cell's own bounding box
    }

    @Override
    public int getViewDistance() {
        return 96; // blocks
    }
}
