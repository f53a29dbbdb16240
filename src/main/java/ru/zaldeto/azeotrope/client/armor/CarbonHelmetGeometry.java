package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * The carbon helmet on its own, for CarbonHelmetLayer: the helmet piece of
 * {@link CarbonSuitGeometry} on the head, shell and seams, untinted.
 */
public final class CarbonHelmetGeometry {

    private CarbonHelmetGeometry() {}

    /** Draws in the head's pose; the caller has applied the head joint already. */
    public static void draw(PoseStack.Pose pose, VertexConsumer out, int light, int overlay) {
        // Shell first, then seams. Both go to the same buffer with the same light and overlay, in
        // opaque white.
        CarbonSuitGeometry.draw(CarbonSuitGeometry.Piece.HELMET, CarbonSuitGeometry.Bone.HEAD,
                CarbonSuitGeometry.Layer.BODY, pose, out, light, overlay, 0xFFFFFFFF);
        CarbonSuitGeometry.draw(CarbonSuitGeometry.Piece.HELMET, CarbonSuitGeometry.Bone.HEAD,
                CarbonSuitGeometry.Layer.GLOW, pose, out, light, overlay, 0xFFFFFFFF);
    }
}
