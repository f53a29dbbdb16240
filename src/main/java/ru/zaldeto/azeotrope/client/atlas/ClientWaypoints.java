/*
 * Keeps the client's copy of saved waypoints, temporary shared marks, the last death point and the
 * players the server reported, and sends waypoint edits to the server. Saved waypoints change
 * locally only through set, which replaces the whole list; add, update, remove and setPhoto only
 * send a WaypointEditPayload with an op code (0, 1, 2, or 3 and 4). Temporary marks exist only in
 * client memory under negative ids, alongside a separate set of hidden ids. The here, temps and
 * deathHere methods filter by comparing each dim string with the loaded level's dimension id.
 */
package ru.zaldeto.azeotrope.client.atlas;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.network.MapPlayersPayload;
import ru.zaldeto.azeotrope.network.WaypointEditPayload;
import ru.zaldeto.azeotrope.network.WaypointSharePayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.photo.MapPhoto;

public final class ClientWaypoints {

    private static List<WaypointsPayload.Waypoint> all = List.of();

    private ClientWaypoints() {}

    public static void set(List<WaypointsPayload.Waypoint> list) {
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list don't
        // reach here, and a null element throws.
        all = List.copyOf(list);
    }

    /** Waypoints belonging to the dimension currently loaded. */
    public static List<WaypointsPayload.Waypoint> here() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return List.of();
        }
        // Waypoints are matched on the full dimension id string, so one from another dimension
        // never shows.
        String dim = mc.level.dimension().location().toString();
        // A fresh list is built on every call, so callers may keep or change it.
        List<WaypointsPayload.Waypoint> out = new ArrayList<>();
        for (WaypointsPayload.Waypoint w : all) {
            if (w.dim().equals(dim)) {
                out.add(w);
            }
        }
        return out;
    }

    public static int count() {
        return all.size();
    }

    public static void add(int x, int z, int colour, String name) {
        add(x, z, colour, name, MapPhoto.Pair.EMPTY);
    }

    /** Adds a waypoint with the given photos. */
    public static void add(int x, int z, int colour, String name, MapPhoto.Pair photos) {
        // The local list is untouched here; it only changes when set is next called.
        PacketDistributor.sendToServer(new WaypointEditPayload(0,
                new WaypointsPayload.Waypoint(0, "", x, z, colour, name, photos)));
    }

    /** Sets or clears one photo slot of a waypoint. */
    public static void setPhoto(WaypointsPayload.Waypoint mark, boolean second, Optional<MapPhoto> photo) {
        // Op 4 targets the second slot and op 3 the first; the sent pair holds only the chosen
        // slot, with the other left empty.
        int op = second ? 4 : 3;
        PacketDistributor.sendToServer(new WaypointEditPayload(op,
                mark.withPhotos(MapPhoto.Pair.EMPTY.with(second, photo))));
    }

    /** Rewrites an existing waypoint in place. */
    public static void update(WaypointsPayload.Waypoint w) {
        PacketDistributor.sendToServer(new WaypointEditPayload(1, w));
    }

    public static void remove(WaypointsPayload.Waypoint w) {
        PacketDistributor.sendToServer(new WaypointEditPayload(2, w));
    }

    public record Temp(int id, String from, boolean outgoing, WaypointsPayload.Waypoint mark) {}

    private static final List<Temp> TEMPS = new ArrayList<>();

    /** Temporary ids count down from -1 and stay on the client. */
    private static int tempId = -1;

    public static Temp received(String from, WaypointsPayload.Waypoint mark) {
        // Post-decrement hands out -1, then -2 and so on, so every temporary mark gets a distinct
        // id.
        Temp t = new Temp(tempId--, from, false, mark);
        TEMPS.add(t);
        return t;
    }

    public static void share(String target, int x, int z, int colour, String name) {
        share(target, x, z, colour, name, MapPhoto.Pair.EMPTY);
    }

    /** Shares a waypoint, photos included. */
    public static void share(String target, int x, int z, int colour, String name, MapPhoto.Pair photos) {
        Minecraft mc = Minecraft.getInstance();
        String dim = mc.level == null ? "" : mc.level.dimension().location().toString();
        WaypointsPayload.Waypoint w = new WaypointsPayload.Waypoint(0, dim, x, z, colour, name, photos);
        PacketDistributor.sendToServer(new WaypointSharePayload(target, w));
        // A repeat of the same share replaces the old copy rather than piling up.
        TEMPS.removeIf(t -> t.outgoing() && t.mark().x() == x && t.mark().z() == z
                && t.from().equals(target));
        // The outgoing copy stores the target in from, which is what the removeIf above matches
        // on.
        TEMPS.add(new Temp(tempId--, target, true, w));
    }

    public static List<Temp> temps() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return List.of();
        }
        String dim = mc.level.dimension().location().toString();
        List<Temp> out = new ArrayList<>();
        for (Temp t : TEMPS) {
            if (t.mark().dim().equals(dim)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Hidden temporary ids are kept apart from the marks, so removeTemp and clearTemps must clear
     * both.
     */
    private static final Set<Integer> HIDDEN_TEMPS = new HashSet<>();

    public static boolean tempHidden(int id) {
        return HIDDEN_TEMPS.contains(id);
    }

    public static void toggleTemp(int id) {
        // Set.remove returns false when the id was absent, so one call flips it: hidden ids become
        // shown and shown ones hidden.
        if (!HIDDEN_TEMPS.remove(id)) {
            HIDDEN_TEMPS.add(id);
        }
    }

    /** Draws an own waypoint or not, keeping it saved either way. */
    public static void toggle(WaypointsPayload.Waypoint w) {
        // The hidden state travels inside the colour value, so toggling is an ordinary update (op
        // 1) with the flag flipped.
        update(new WaypointsPayload.Waypoint(w.id(), w.dim(), w.x(), w.z(),
                WaypointsPayload.withHidden(w.colour(), !WaypointsPayload.hidden(w.colour())), w.name()));
    }

    public static void removeTemp(int id) {
        // Dropping the id from the hidden set too keeps no stale entry behind.
        HIDDEN_TEMPS.remove(id);
        TEMPS.removeIf(t -> t.id() == id);
    }

    public static void clearTemps() {
        TEMPS.clear();
        HIDDEN_TEMPS.clear();
    }

    /** The player's last death point. */
    public record Death(String dim, int x, int z) {}

    private static Death death;

    public static void death(@Nullable Death mark) {
        death = mark;
    }

    /** The death point, if it is in the dimension on screen. */
    @Nullable
    public static Death deathHere() {
        Minecraft mc = Minecraft.getInstance();
        // Null when there is no death point, no level loaded, or the death happened in another
        // dimension.
        return death != null && mc.level != null && death.dim().equals(mc.level.dimension().location().toString())
                ? death : null;
    }

    private static List<MapPlayersPayload.Seen> players = List.of();
    private static long playersAt;

    /** Stores the players the server last reported, with the time received. */
    public static void players(List<MapPlayersPayload.Seen> list) {
        players = List.copyOf(list);
        playersAt = System.currentTimeMillis();
    }

    /** The reported players, if the server has sent them within the last 3 seconds. */
    public static List<MapPlayersPayload.Seen> players() {
        // The test is strictly greater than 3000, so a list received 3000 ms ago is still
        // returned, and one received 3001 ms ago gives an empty list.
        return System.currentTimeMillis() - playersAt > 3000 ? List.of() : players;
    }
}
