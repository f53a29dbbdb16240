package ru.zaldeto.azeotrope.client.atlas;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.MapBlueprintsPayload;

/**
 * Client-side blueprint list, replaced whenever the server syncs it.
 */
public final class ClientBlueprints {

    /**
     * Replaced as a whole immutable copy on each sync, so callers can hold the list they got
     * without it changing.
     */
    private static List<MapBlueprintsPayload.Entry> entries = List.of();

    private ClientBlueprints() {}

    public static void set(List<MapBlueprintsPayload.Entry> list) {
        entries = List.copyOf(list);
    }

    public static List<MapBlueprintsPayload.Entry> entries() {
        return entries;
    }

    /** The id of the dimension currently loaded, or empty when there is none. */
    public static String dimension() {
        ClientLevel level = Minecraft.getInstance().level;
        // The empty string stands for no world loaded.
        return level == null ? "" : level.dimension().location().toString();
    }

    /** Sends a drawing to save, as a new one when {@code id} is the new-id marker. */
    public static void save(UUID id, MapBlueprintsPayload.Drawing drawing) {
        // Action 0 creates and 1 updates; the name is left empty.
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(
                id.equals(MapBlueprintsPayload.Edit.NEW_ID) ? 0 : 1,
                id, "", Optional.of(drawing)));
    }

    /** Sends an entry's drawing to be imported. */
    public static void importDrawing(MapBlueprintsPayload.Entry entry) {
        // Action 5 sends the entry's own drawing with it.
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(
                5, entry.id(), "", Optional.of(entry.drawing())));
    }

    public static void edit(int action, MapBlueprintsPayload.Entry entry, String target) {
        // The action code is passed through as given; no drawing goes with it.
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(action, entry.id(), target, Optional.empty()));
    }
}
