/*
 * Turns a JSON geometry file on the classpath into baked growth parts for a named mob. The file is
 * parsed on first use and cached. build then reads the texture size and that mob's entry, and
 * makes a root with one carrier per body-part key, one node per growth and one child per piece.
 */
package ru.zaldeto.azeotrope.client.mutant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

final class GrowthModel {
    private static final String PATH = "/assets/azeotrope/geometry/mutant_growths.json";
    private static JsonObject data;

    private GrowthModel() {
    }

    /**
     * Synchronized so concurrent first calls parse once. A missing resource or a read failure
     * becomes an IllegalStateException naming the path.
     */
    private static synchronized JsonObject data() {
        if (data == null) {
            try (InputStream in = GrowthModel.class.getResourceAsStream(PATH)) {
                if (in == null) {
                    throw new IllegalStateException("нет " + PATH);
                }
                data = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("не читается " + PATH, e);
            }
        }
        return data;
    }

    /**
     * Layout: texture is [width, height], and mobs.<mob> maps part names to growth arrays. Each
     * growth has p, r and pieces, and each piece has p, r and c, a list of [u, v, x, y, z, width,
     * height, depth] boxes. An absent mob yields an empty root, so GrowthLayer pairs nothing. Each
     * call bakes a fresh tree, so layers share no parts.
     */
    static ModelPart build(String mob) {
        JsonObject all = data();
        JsonArray size = all.getAsJsonArray("texture");
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        JsonObject parts = all.getAsJsonObject("mobs").getAsJsonObject(mob);
        if (parts != null) {
            for (Map.Entry<String, JsonElement> part : parts.entrySet()) {
                PartDefinition carrier = root.addOrReplaceChild(part.getKey(),
                    CubeListBuilder.create(), PartPose.ZERO);
                int g = 0;
                for (JsonElement ge : part.getValue().getAsJsonArray()) {
                    JsonObject growth = ge.getAsJsonObject();
                    // The generated names g0, g1 and p0, p1 keep siblings distinct, since
                    // addOrReplaceChild would replace a repeated name.
                    PartDefinition node = carrier.addOrReplaceChild("g" + g++,
                        CubeListBuilder.create(), pose(growth));
                    int p = 0;
                    for (JsonElement pe : growth.getAsJsonArray("pieces")) {
                        JsonObject piece = pe.getAsJsonObject();
                        CubeListBuilder cubes = CubeListBuilder.create();
                        for (JsonElement ce : piece.getAsJsonArray("c")) {
                            JsonArray c = ce.getAsJsonArray();
                            cubes.texOffs(c.get(0).getAsInt(), c.get(1).getAsInt())
                                .addBox(c.get(2).getAsFloat(), c.get(3).getAsFloat(),
                                    c.get(4).getAsFloat(), c.get(5).getAsFloat(),
                                    c.get(6).getAsFloat(), c.get(7).getAsFloat());
                        }
                        node.addOrReplaceChild("p" + p++, cubes, pose(piece));
                    }
                }
            }
        }
        return LayerDefinition.create(mesh, size.get(0).getAsInt(), size.get(1).getAsInt())
            .bakeRoot();
    }

    /**
     * p holds the x, y, z offset and r the rotation, in radians.
     */
    private static PartPose pose(JsonObject o) {
        JsonArray p = o.getAsJsonArray("p");
        JsonArray r = o.getAsJsonArray("r");
        return PartPose.offsetAndRotation(
            p.get(0).getAsFloat(), p.get(1).getAsFloat(), p.get(2).getAsFloat(),
            r.get(0).getAsFloat(), r.get(1).getAsFloat(), r.get(2).getAsFloat());
    }
}
