/*
 * Reads mesh chunks from any named file under the geometry folder, keyed by piece, bone and an
 * integer layer number. Each instance reads its own file once, on the first has or draw call, and
 * keeps the parsed map for its lifetime.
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
 * Читатель упакованных сеток из assets/azeotrope/geometry. Читатель параметризован
 * файлом и берёт номер слоя из сетки.
 */
public final class MeshFile {

    /**
     * These match the layer byte stored with each chunk; callers pass them to has and draw.
     */
    public static final int OPAQUE = 0;
    public static final int GLASS = 1;
    /** Светящийся слой. */
    public static final int GLOW = 2;

    private static final int VERTEX = 8; // x y z u v nx ny nz
    private static final float UNIT = 1 / 16f;

    private final String path;
    private Map<String, float[]> chunks;

    public MeshFile(String name) {
        // For example, the name "oldworld" resolves to "/assets/azeotrope/geometry/oldworld.bin"
        // on the classpath.
        this.path = "/assets/azeotrope/geometry/" + name + ".bin";
    }

    private static String key(String piece, String bone, int layer) {
        // The layer is always part of the key, so ("coat", "body", 2) gives "coat/body/2", and
        // each layer of a piece is a separate chunk.
        return piece + "/" + bone + "/" + layer;
    }

    private Map<String, float[]> chunks() {
        if (chunks != null) return chunks;

        Map<String, float[]> out = new HashMap<>();

        try (InputStream raw = MeshFile.class.getResourceAsStream(path)) {
            if (raw == null) throw new IOException("нет файла");

            DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(raw)));

            byte[] magic = new byte[4];
            in.readFully(magic);
            if (magic[0] != 'A' || magic[1] != 'Z' || magic[2] != 'G' || magic[3] != '1') {
                throw new IOException("не тот формат");
            }

            int count = in.readInt();
            for (int c = 0; c < count; c++) {
                String piece = in.readUTF();
                String bone = in.readUTF();
                // readByte is signed, so stored bytes above 127 come back negative and match only
                // negative layer numbers.
                int layer = in.readByte();

                // The quad count is followed by count*4*8 floats, read big-endian as
                // DataInputStream does.
                float[] data = new float[in.readInt() * 4 * VERTEX];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readFloat();
                }

                out.put(key(piece, bone, layer), data);
            }
        } catch (IOException e) {
            // The partly filled map is still cached below, so a failed file is logged once and not
            // read again.
            LogUtils.getLogger().error("Сетка {} не прочитана: {}", path, e.getMessage());
        }

        chunks = out;
        return out;
    }

    public boolean has(String piece, String bone, int layer) {
        return chunks().containsKey(key(piece, bone, layer));
    }

    public void draw(String piece, String bone, int layer, PoseStack.Pose pose,
                     VertexConsumer out, int light, int overlay, int colour) {
        float[] v = chunks().get(key(piece, bone, layer));
        // A missing chunk draws nothing.
        if (v == null) return;

        for (int i = 0; i < v.length; i += VERTEX) {
            // Positions are divided by 16, so a coordinate of 16 lands one block away. UVs pass
            // through as stored.
            out.addVertex(pose.pose(), v[i] * UNIT, v[i + 1] * UNIT, v[i + 2] * UNIT)
                    .setColor(colour)
                    .setUv(v[i + 3], v[i + 4])
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, v[i + 5], v[i + 6], v[i + 7]);
        }
    }
}
