package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Draws carbon suit pieces with their paint projected onto them: each face is
 * mapped onto the region of the 128x128 sheet matching its normal.
 */
public final class CarbonPaintMesh {
    private static final float UNIT = 1.0F / 16.0F;
    private static final float SHEET = 128.0F;
    /**
     * Visor UVs are stored against a 64-pixel sheet, so they are divided by this and not by SHEET.
     */
    private static final float NATIVE = 64.0F;
    private static final float SIDE_Y = 64.0F;
    private static final float SIDE_W = 32.0F;
    private static final float SIDE_H = 40.0F;
    private static final float Y_SHIFT = 10.0F;
    private static final float TOP_Y = 104.0F;
    private static final float Z_SHIFT = 12.0F;
    /** Head side tiles start at this U, one tile per side. */
    private static final float HEAD_X = 64.0F;
    private static final float HEAD_W = 16.0F;
    private static final float HEAD_Y_SHIFT = 14.0F;

    /**
     * Offsets the bone-local points so projection works in one body-wide frame; arms sit 5 units
     * out, legs 1.9 out and 12 down.
     */
    private static final float[] pivot(CarbonSuitGeometry.Bone bone) {
        return switch (bone) {
            case HEAD, BODY -> new float[] {0, 0, 0};
            case ARM_R -> new float[] {-5, 2, 0};
            case ARM_L -> new float[] {5, 2, 0};
            case LEG_R -> new float[] {-1.9F, 12, 0};
            case LEG_L -> new float[] {1.9F, 12, 0};
        };
    }

    private CarbonPaintMesh() {}

    public static void draw(
            CarbonSuitGeometry.Piece piece,
            CarbonSuitGeometry.Bone bone,
            PoseStack.Pose pose,
            VertexConsumer out,
            int light,
            int overlay) {
        draw(piece, bone, pose, out, light, overlay, 0xFFFFFFFF);
    }

    /** Faces outside the shell and visor bands are darkened to this fraction. */
    private static final float LINING = 0.72F;
    /**
     * Opaque grey with each channel at round(0.72 * 255) = 184.
     */
    private static final int LINING_COLOUR =
            0xFF000000 | Math.round(LINING * 255) << 16 | Math.round(LINING * 255) << 8 | Math.round(LINING * 255);

    public static void draw(
            CarbonSuitGeometry.Piece piece,
            CarbonSuitGeometry.Bone bone,
            PoseStack.Pose pose,
            VertexConsumer out,
            int light,
            int overlay,
            int tint) {
        float[] faces =
                CarbonSuitGeometry.faces(piece, bone, CarbonSuitGeometry.Layer.BODY);
        if (faces == null) {
            return;
        }
        float[] p = pivot(bone);
        boolean head = bone == CarbonSuitGeometry.Bone.HEAD;
        float[] uv = new float[2];
        // Each face is 23 floats: a normal of 3, then 4 vertices of 5 (x, y, z, u, v).
        for (int f = 0; f < faces.length; f += 23) {
            float nx = faces[f];
            float ny = faces[f + 1];
            float nz = faces[f + 2];
            boolean glass = visor(faces, f);
            // Faces that are neither visor nor shell are drawn darkened as lining.
            int colour = multiply(glass || shell(faces, f) ? 0xFFFFFFFF : LINING_COLOUR, tint);
            for (int v = 0; v < 4; v++) {
                int i = f + 3 + v * 5;
                float u;
                float w;
                if (glass) {
                    // Glass keeps its own UVs and is not projected, so the visor art stays as
                    // authored.
                    u = faces[i + 3] / NATIVE;
                    w = faces[i + 4] / NATIVE;
                } else {
                    project(nx, ny, nz, faces[i] + p[0], faces[i + 1] + p[1], faces[i + 2] + p[2], head, uv);
                    u = uv[0] / SHEET;
                    w = uv[1] / SHEET;
                }
                // Positions are in pixels and scaled to blocks here; the pivot offset is used only
                // for projection.
                out.addVertex(pose.pose(), faces[i] * UNIT, faces[i + 1] * UNIT, faces[i + 2] * UNIT)
                        .setColor(colour)
                        .setUv(u, w)
                        .setOverlay(overlay)
                        .setLight(light)
                        .setNormal(pose, nx, ny, nz);
            }
        }
    }

    /** Multiplies two colours channel by channel; the result is opaque. */
    private static int multiply(int a, int b) {
        // Integer division rounds down, so white times white stays 255 but other products can lose
        // one step.
        int r = ((a >> 16) & 0xFF) * ((b >> 16) & 0xFF) / 255;
        int g = ((a >> 8) & 0xFF) * ((b >> 8) & 0xFF) / 255;
        int bl = (a & 0xFF) * (b & 0xFF) / 255;
        return 0xFF000000 | r << 16 | g << 8 | bl;
    }

    /** Nothing but the glass band, however the faces came out ordered. */
    private static boolean visor(float[] faces, int f) {
        for (int v = 0; v < 4; v++) {
            int i = f + 3 + v * 5;
            // A face counts as visor only when every vertex has U in 32 to 48 and V at most 16,
            // with 0.1 slack for rounding.
            if (faces[i + 3] < 32 - 0.1F || faces[i + 3] > 48 + 0.1F || faces[i + 4] > 16 + 0.1F) {
                return false;
            }
        }
        return true;
    }

    /** Whether the face's UVs lie in the shell region of the texture. */
    private static boolean shell(float[] faces, int f) {
        for (int v = 0; v < 4; v++) {
            int i = f + 3 + v * 5;
            // Shell means every vertex's UV sits within the top-left 32x32 region.
            if (faces[i + 3] > 32 + 0.1F || faces[i + 4] > 32 + 0.1F) {
                return false;
            }
        }
        return true;
    }

    /** Projects a point onto the sheet region for its face normal. */
    private static void project(float nx, float ny, float nz, float x, float y, float z, boolean head, float[] out) {
        float ax = Math.abs(nx);
        float ay = Math.abs(ny);
        float az = Math.abs(nz);
        // Head faces whose normal is mostly horizontal get their own 16-wide tiles; the dominant
        // axis decides which.
        if (head && ay < Math.max(ax, az)) {
            // Head sides use their own tiles, side by side along U.
            float h;
            int tile;
            // Ties between Z and X go to the Z faces.
            if (az >= ax) {
                tile = nz < 0 ? 0 : 1;
                h = x;
            } else {
                tile = nx < 0 ? 2 : 3;
                h = z;
            }
            // The horizontal coordinate is shifted by 8 so a 16-wide head is centred; tiles 0 to 3
            // sit side by side from U 64.
            out[0] = HEAD_X + clamp(8 + h, HEAD_W) + tile * HEAD_W;
            out[1] = TOP_Y + clamp(HEAD_Y_SHIFT + y, 24);
        } else if (az >= ax && az >= ay) {
            // Front and back bands share one row: back at U 0, front at U 32.
            out[0] = clamp(16 + x, 32) + (nz < 0 ? 0 : 1) * 32;
            out[1] = SIDE_Y + clamp(Y_SHIFT + y, SIDE_H);
        } else if (ax >= ay) {
            // Left and right sides continue that row at U 64 and 96.
            out[0] = clamp(16 + z, 32) + (nx < 0 ? 2 : 3) * 32;
            out[1] = SIDE_Y + clamp(Y_SHIFT + y, SIDE_H);
        } else {
            // Tops and bottoms go in the row at TOP_Y.
            out[0] = clamp(16 + x, 32) + (ny < 0 ? 0 : 1) * 32;
            out[1] = TOP_Y + clamp(Z_SHIFT + z, 24);
        }
    }

    /** Keeps a coordinate just inside its tile's border. */
    private static float clamp(float v, float size) {
        // The 0.01 inset keeps sampling off the neighbouring tile's border.
        return Math.max(0.01F, Math.min(size - 0.01F, v));
    }
}
