package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.floats.FloatArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Geometry of the carbon suit, built from boxes on the humanoid bones.
 *
 * <p>Faces are kept per piece, bone and layer as flat float arrays, 23 floats a face: the outward
 * normal, then four corners of x, y, z, u, v, counter-clockwise seen from outside. Positions are in
 * model pixels, local to the bone's joint; UVs are pixels of the 64x64 base sheet. The base sheet
 * keeps the shell in its top-left 32x32, the visor glass at U 32..48 and V 0..16, and the glowing
 * seams at U 48..64 (CarbonPaintMesh tells shell, glass and lining apart by those regions).
 */
public final class CarbonSuitGeometry {

    public enum Piece {HELMET, CHEST, LEGS, BOOTS}

    /** The bones in the parent model's order: head, body, right and left arm, right and left leg. */
    public enum Bone {HEAD, BODY, ARM_R, ARM_L, LEG_R, LEG_L}

    /** The lit shell, and the seams drawn full-bright over it. */
    public enum Layer {BODY, GLOW}

    /** Floats per face: a normal of 3, then 4 corners of 5. */
    public static final int FACE = 23;
    /**
     * Model pixels to blocks, 16 to a block.
     */
    private static final float UNIT = 1 / 16f;
    /**
     * UV pixels to the 0..1 range. For example, U 32 becomes 0.5.
     */
    private static final float SHEET = 64f;

    /** The visor plate, kept apart for the night-mode pass. */
    private static final float[] VISOR = {-3.5f, -6.2f, -5.0f, 3.5f, -3.6f, -4.6f};
    /** How far the lit visor stands off the glass, so the two do not z-fight. */
    private static final float VISOR_LIFT = 0.02f;

    /**
     * An entry stays null for any piece, bone and layer that no box was added to.
     */
    private static final float[][][][] FACES =
            new float[Piece.values().length][Bone.values().length][Layer.values().length][];

    static {
        FloatArrayList[][][] build =
                new FloatArrayList[Piece.values().length][Bone.values().length][Layer.values().length];

        // Helmet: a shell a little over the head, the visor across the eyes, a lit ridge on top.
        box(build, Piece.HELMET, Bone.HEAD, Layer.BODY, -4.6f, -8.6f, -4.6f, 4.6f, 0.4f, 4.6f, 0, 0, 16, 16);
        // The glass region, U 32..48 and V 0..16, so the paint mesh can tell it from the shell.
        box(build, Piece.HELMET, Bone.HEAD, Layer.BODY, VISOR[0], VISOR[1], VISOR[2], VISOR[3], VISOR[4], VISOR[5],
                32, 0, 48, 16);
        // The ridge sits on the shell's top face at y −8.6 and rises half a pixel above it.
        box(build, Piece.HELMET, Bone.HEAD, Layer.GLOW, -0.5f, -9.1f, -4f, 0.5f, -8.6f, 4f, 48, 0, 64, 4);

        // Chest: the torso shell and the shoulders, with a lit band across the chest and down
        // each upper arm.
        box(build, Piece.CHEST, Bone.BODY, Layer.BODY, -4.5f, -0.5f, -2.5f, 4.5f, 12.3f, 2.5f, 16, 0, 32, 16);
        // The arms share the shell column: the right arm takes U 16..24 and the left takes U
        // 24..32.
        box(build, Piece.CHEST, Bone.ARM_R, Layer.BODY, -3.5f, -2.5f, -2.5f, 1.5f, 6f, 2.5f, 16, 0, 24, 16);
        box(build, Piece.CHEST, Bone.ARM_L, Layer.BODY, -1.5f, -2.5f, -2.5f, 3.5f, 6f, 2.5f, 24, 0, 32, 16);
        box(build, Piece.CHEST, Bone.BODY, Layer.GLOW, -3f, 3f, -2.8f, 3f, 3.8f, -2.5f, 48, 4, 64, 8);
        box(build, Piece.CHEST, Bone.ARM_R, Layer.GLOW, -3.8f, 0f, -0.4f, -3.5f, 5f, 0.4f, 48, 4, 64, 8);
        box(build, Piece.CHEST, Bone.ARM_L, Layer.GLOW, 3.5f, 0f, -0.4f, 3.8f, 5f, 0.4f, 48, 4, 64, 8);

        // Leggings: a belt on the body and the thighs, lit at the knees.
        box(build, Piece.LEGS, Bone.BODY, Layer.BODY, -4.4f, 9.6f, -2.4f, 4.4f, 12.4f, 2.4f, 0, 16, 16, 20);
        box(build, Piece.LEGS, Bone.LEG_R, Layer.BODY, -2.4f, -0.2f, -2.4f, 2.4f, 9f, 2.4f, 0, 20, 8, 32);
        box(build, Piece.LEGS, Bone.LEG_L, Layer.BODY, -2.4f, -0.2f, -2.4f, 2.4f, 9f, 2.4f, 8, 20, 16, 32);
        box(build, Piece.LEGS, Bone.LEG_R, Layer.GLOW, -1.5f, 5.5f, -2.7f, 1.5f, 6.3f, -2.4f, 48, 8, 64, 12);
        box(build, Piece.LEGS, Bone.LEG_L, Layer.GLOW, -1.5f, 5.5f, -2.7f, 1.5f, 6.3f, -2.4f, 48, 8, 64, 12);

        // Boots: the shins with a toe cap, lit along the sole.
        for (Bone leg : new Bone[] {Bone.LEG_R, Bone.LEG_L}) {
            box(build, Piece.BOOTS, leg, Layer.BODY, -2.6f, 8.5f, -2.6f, 2.6f, 12.2f, 2.6f, 16, 16, 32, 28);
            // The toe cap runs forward from z −2.6 to −3.6, in front of the shin box.
            box(build, Piece.BOOTS, leg, Layer.BODY, -2.6f, 10.4f, -3.6f, 2.6f, 12.2f, -2.6f, 16, 28, 32, 32);
            box(build, Piece.BOOTS, leg, Layer.GLOW, -2.7f, 11.6f, -3.7f, 2.7f, 12.0f, 2.7f, 48, 12, 64, 16);
        }

        for (Piece piece : Piece.values()) {
            for (Bone bone : Bone.values()) {
                for (Layer layer : Layer.values()) {
                    FloatArrayList list = build[piece.ordinal()][bone.ordinal()][layer.ordinal()];
                    // Empty entries stay null rather than empty arrays, so callers of faces() must
                    // check for null.
                    FACES[piece.ordinal()][bone.ordinal()][layer.ordinal()] = list == null ? null : list.toFloatArray();
                }
            }
        }
    }

    private CarbonSuitGeometry() {}

    /** The faces of a piece on a bone in a layer, or {@code null} when it has none there. */
    @Nullable
    public static float[] faces(Piece piece, Bone bone, Layer layer) {
        return FACES[piece.ordinal()][bone.ordinal()][layer.ordinal()];
    }

    public static int faceCount(Piece piece, Bone bone, Layer layer) {
        float[] faces = faces(piece, bone, layer);
        // One box adds 6 faces, which is 138 floats.
        return faces == null ? 0 : faces.length / FACE;
    }

    /** Whether the piece has anything on that bone, in either layer. */
    public static boolean any(Piece piece, Bone bone) {
        for (Layer layer : Layer.values()) {
            if (faceCount(piece, bone, layer) > 0) return true;
        }
        return false;
    }

    /** Draws one layer of a piece on a bone, in the bone's pose, with its authored UVs. */
    public static void draw(Piece piece, Bone bone, Layer layer, PoseStack.Pose pose, VertexConsumer out,
                            int light, int overlay, int colour) {
        float[] faces = faces(piece, bone, layer);
        if (faces == null) return;
        // Each face holds its normal at f..f+2 and its corners from f+3, five floats apiece.
        for (int f = 0; f < faces.length; f += FACE) {
            for (int v = 0; v < 4; v++) {
                // Corner v starts at f + 3 + 5v. For example, v = 2 starts at f + 13.
                int i = f + 3 + v * 5;
                vertex(pose, out, faces[i], faces[i + 1], faces[i + 2], faces[i + 3], faces[i + 4],
                        faces[f], faces[f + 1], faces[f + 2], light, overlay, colour);
            }
        }
    }

    /**
     * The night-mode screen: the visor's outer face alone, lifted off the glass, in the head's
     * pose.
     */
    public static void drawVisor(PoseStack.Pose pose, VertexConsumer out, int light, int overlay, int colour) {
        // Normal −z faces forward, so subtracting the lift moves the screen out in front of the
        // glass, to z −5.02.
        float z = VISOR[2] - VISOR_LIFT;
        // Same corners and UVs as the plate's north face.
        vertex(pose, out, VISOR[0], VISOR[1], z, 32, 0, 0, 0, -1, light, overlay, colour);
        vertex(pose, out, VISOR[0], VISOR[4], z, 32, 16, 0, 0, -1, light, overlay, colour);
        vertex(pose, out, VISOR[3], VISOR[4], z, 48, 16, 0, 0, -1, light, overlay, colour);
        vertex(pose, out, VISOR[3], VISOR[1], z, 48, 0, 0, 0, -1, light, overlay, colour);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer out, float x, float y, float z, float u, float v,
                               float nx, float ny, float nz, int light, int overlay, int colour) {
        // Positions are scaled to blocks here, UVs to 0..1, and the normal is turned by the pose.
        out.addVertex(pose.pose(), x * UNIT, y * UNIT, z * UNIT)
                .setColor(colour)
                .setUv(u / SHEET, v / SHEET)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    /**
     * Adds the six faces of a box, each mapped onto the whole UV rectangle. Model space has y
     * pointing down, so a face's "down" edge runs toward larger y on the sides, and toward larger
     * z on the top and bottom.
     */
    private static void box(FloatArrayList[][][] build, Piece piece, Bone bone, Layer layer,
                            float x0, float y0, float z0, float x1, float y1, float z1,
                            float u0, float v0, float u1, float v1) {
        // Lists are made on first use. Later boxes for the same piece, bone and layer append to
        // the same list.
        FloatArrayList list = build[piece.ordinal()][bone.ordinal()][layer.ordinal()];
        if (list == null) {
            list = new FloatArrayList();
            build[piece.ordinal()][bone.ordinal()][layer.ordinal()] = list;
        }
        float[] uv = {u0, v0, u1, v1};
        // North (front) and south.
        face(list, uv, 0, 0, -1, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
        face(list, uv, 0, 0, 1, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1);
        // West and east.
        face(list, uv, -1, 0, 0, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0);
        face(list, uv, 1, 0, 0, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
        // Top (toward -y) and bottom.
        face(list, uv, 0, -1, 0, x1, y0, z0, x1, y0, z1, x0, y0, z1, x0, y0, z0);
        face(list, uv, 0, 1, 0, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
    }

    /** Corners in order top-left, bottom-left, bottom-right, top-right of the UV rectangle. */
    private static void face(FloatArrayList list, float[] uv, float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // The layout matches FACE: a normal of 3 floats plus four corners of 5 floats each makes
        // 23.
        list.add(nx);
        list.add(ny);
        list.add(nz);
        corner(list, ax, ay, az, uv[0], uv[1]);
        corner(list, bx, by, bz, uv[0], uv[3]);
        corner(list, cx, cy, cz, uv[2], uv[3]);
        corner(list, dx, dy, dz, uv[2], uv[1]);
    }

    private static void corner(FloatArrayList list, float x, float y, float z, float u, float v) {
        list.add(x);
        list.add(y);
        list.add(z);
        list.add(u);
        list.add(v);
    }
}
