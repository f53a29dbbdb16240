/*
 * Loads the suit mesh from a gzipped binary resource into float arrays keyed by piece, bone and
 * glass flag, and emits those vertices into a vertex consumer. Both has and draw go through
 * chunks(). It reads the file on first use and returns the stored map on every later call.
 */
package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Сетка защитного комплекта, переданная уже собранной в четырёхугольники.
 */
public final class HazmatMesh {

    /**
     * Each vertex takes eight floats and each quad four vertices, so a chunk of 2 quads holds
     * 2*4*8 = 64 floats.
     */
    private static final int VERTEX = 8; // x y z u v nx ny nz
    private static final float UNIT = 1 / 16f;

    private static Map<String, float[]> chunks;

    private HazmatMesh() {
    }

    private static String key(String piece, String bone, boolean glass) {
        // For example, ("gasmask", "head", true) gives "gasmask/head/glass", and false gives
        // "gasmask/head".
        return piece + "/" + bone + (glass ? "/glass" : "");
    }

    private static Map<String, float[]> chunks() {
        if (chunks != null) return chunks;

        Map<String, float[]> out = new HashMap<>();

        try (InputStream raw = HazmatMesh.class.getResourceAsStream("/assets/azeotrope/geometry/hazmat.bin")) {
            if (raw == null) throw new IOException("нет файла");

            DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(raw)));

            byte[] magic = new byte[4];
            in.readFully(magic);
            // The header must be the four bytes 'A', 'Z', 'G', '1' before any chunk is read.
            if (magic[0] != 'A' || magic[1] != 'Z' || magic[2] != 'G' || magic[3] != '1') {
                throw new IOException("не тот формат");
            }

            int count = in.readInt();
            for (int c = 0; c < count; c++) {
                String piece = in.readUTF();
                String bone = in.readUTF();
                // Only a byte equal to 1 marks glass; any other value reads as opaque.
                boolean glass = in.readByte() == 1;

                int quads = in.readInt();
                float[] data = new float[quads * 4 * VERTEX];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readFloat();
                }

                out.put(key(piece, bone, glass), data);
            }
        } catch (IOException e) {
            LogUtils.getLogger().error("Сетка защитного комплекта не прочитана: {}", e.getMessage());
        }

        chunks = out;
        return out;
    }

    public static boolean has(String piece, String bone, boolean glass) {
        return chunks().containsKey(key(piece, bone, glass));
    }

    public static void draw(String piece, String bone, boolean glass,
                            PoseStack.Pose pose, VertexConsumer out, int light, int overlay, int colour) {
        float[] v = chunks().get(key(piece, bone, glass));
        if (v == null) return;

        for (int i = 0; i < v.length; i += VERTEX) {
            // Positions are scaled from sixteenths to blocks, so x = 8 becomes 0.5. UVs are passed
            // unscaled, and normals go through the pose's normal matrix.
            out.addVertex(pose.pose(), v[i] * UNIT, v[i + 1] * UNIT, v[i + 2] * UNIT)
                    .setColor(colour)
                    .setUv(v[i + 3], v[i + 4])
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, v[i + 5], v[i + 6], v[i + 7]);
        }
    }
}
