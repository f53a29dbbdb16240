/*
 * Turns a player's saved ruler lines for the current dimension into imported blueprint entries. It
 * reads a per-player JSON file, keeps each ruler that has both ends as a two-point stroke, then
 * cuts the strokes into drawings of up to eight. A missing, empty or unreadable file gives an
 * empty list. The caller must have a non-null player, since both the file name and the ids use its
 * UUID.
 */
package ru.zaldeto.azeotrope.client.atlas;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

import ru.zaldeto.azeotrope.network.MapBlueprintsPayload;

public final class MapRulers {

    /**
     * Gson fills each ruler from the JSON fields start and end; either one may come back null.
     */
    private record Ruler(MapBlueprintsPayload.Point start, MapBlueprintsPayload.Point end) {}

    public static List<MapBlueprintsPayload.Entry> drawings(Minecraft minecraft) {
        Path file = Atlas.dimensionDirectory(minecraft).resolve("rulers-" + minecraft.player.getUUID() + ".json");
        if (!Files.exists(file)) return List.of();

        try (BufferedReader reader = Files.newBufferedReader(file)) {
            // An empty file parses to null rather than an empty array.
            Ruler[] saved = GSON.fromJson(reader, Ruler[].class);
            if (saved == null) return List.of();

            List<MapBlueprintsPayload.Stroke> lines = new ArrayList<>();
            for (Ruler ruler : saved) {
                if (ruler == null || ruler.start() == null || ruler.end() == null) continue;
                var stroke = new MapBlueprintsPayload.Stroke(List.of(ruler.start(), ruler.end()), false);
                // A stroke that Stroke.valid() rejects is dropped here, so it does not take a slot
                // in any drawing.
                if (stroke.valid()) lines.add(stroke);
            }

            // at most 8 strokes per imported drawing
            List<MapBlueprintsPayload.Entry> entries = new ArrayList<>();
            String dim = ClientBlueprints.dimension();
            // For example, 19 kept strokes give drawings starting at i = 0, 8 and 16, holding 8, 8
            // and 3 strokes.
            for (int i = 0; i < lines.size(); i += 8) {
                var strokes = lines.subList(i, Math.min(i + 8, lines.size()));
                String seed = minecraft.player.getUUID() + ":" + dim + ":" + i + ":" + strokes;
                // The id is name-based, built from the player, the dimension, the start index and
                // the strokes' text. Reading the same file again therefore yields the same ids.
                UUID id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
                // Drawings are numbered from 1 in the order they are built.
                String name = Component.translatable("azeotrope.worldmap.blueprint.imported", entries.size() + 1).getString();
                entries.add(new MapBlueprintsPayload.Entry(id, dim, "", new MapBlueprintsPayload.Drawing(name, strokes)));
            }
            return entries;
        } catch (IOException | JsonParseException e) {
            // Both I/O and JSON errors are logged and treated like a missing file.
            LOGGER.warn("Could not read map rulers from {}", file, e);
            return List.of();
        }
    }

    private MapRulers() {}

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
}
