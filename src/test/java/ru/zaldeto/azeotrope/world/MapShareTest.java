/*
 * Map payloads go through PacketDistributor.sendToServer, and their effects are checked right
 * after with no tick in between. Waypoints are read through Waypoints.of. Blueprints are read
 * straight from the player's persistent data. join adds a second player so sharing by name has a
 * recipient. Sharing is rate limited, so the tests tick 20 between two shares that must both be
 * handled.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.network.MapBlueprintsPayload;
import ru.zaldeto.azeotrope.network.WaypointEditPayload;
import ru.zaldeto.azeotrope.network.WaypointSharePayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;

/** The world map's server side: waypoint edits, sharing a waypoint, and blueprints drawn, shared and claimed. */
class MapShareTest {
    /**
     * Set anew in start for every test and stopped in stop.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Matches a substring of the newest chat line. The expected strings carry their arguments in
     * parentheses after the key, as the line renders them.
     */
    private static boolean said(ServerPlayer player, String key) {
        return player.chatLog.getLast().getString().contains(key);
    }

    /**
     * The blueprint list sits under PlayerPersisted / azeotrope_map_blueprints. A missing compound
     * or list reads as empty, so size 0 means nothing is stored.
     */
    private static ListTag blueprints(ServerPlayer player) {
        return player.getPersistentData().getCompound("PlayerPersisted").getList("azeotrope_map_blueprints", Tag.TAG_COMPOUND);
    }

    @Test
    void waypointsAreCleanedEditedAndShared() {
        ServerPlayer player = game.player();
        // Two spaces, 40 x's and one space. The stored name comes back as exactly 32 x's.
        String longName = "  " + "x".repeat(40) + " ";
        // The client's id 7 and dimension "nowhere" are replaced, giving id 1 and the overworld. x
        // 40,000,000 comes back as 30,000,000.
        PacketDistributor.sendToServer(new WaypointEditPayload(WaypointEditPayload.ADD,
                new WaypointsPayload.Waypoint(7, "nowhere", 40_000_000, -5, 0xFF0000, longName)));
        List<WaypointsPayload.Waypoint> marks = Waypoints.of(player);
        assertEquals(1, marks.size());
        WaypointsPayload.Waypoint camp = marks.getFirst();
        assertEquals(1, camp.id(), "the server numbers new marks");
        assertEquals("minecraft:overworld", camp.dim());
        assertEquals(30_000_000, camp.x());
        assertEquals("x".repeat(32), camp.name());
        // UPDATE finds the mark by id 1. Its empty dimension leaves the stored one, while x, z and
        // name are taken.
        PacketDistributor.sendToServer(new WaypointEditPayload(WaypointEditPayload.UPDATE,
                new WaypointsPayload.Waypoint(1, "", 12, 34, 0xFF0000, "Camp")));
        assertEquals(List.of(12, 34, "Camp"), List.of(Waypoints.of(player).getFirst().x(),
                Waypoints.of(player).getFirst().z(), Waypoints.of(player).getFirst().name()));
        // Only the id matters for REMOVE; the other fields are zeroed.
        PacketDistributor.sendToServer(new WaypointEditPayload(WaypointEditPayload.REMOVE,
                new WaypointsPayload.Waypoint(1, "", 0, 0, 0, "")));
        assertTrue(Waypoints.of(player).isEmpty());

        ServerPlayer other = join("Other");
        // The blank name " " shows as "?" in the sent message.
        WaypointsPayload.Waypoint well = new WaypointsPayload.Waypoint(0, "", 5, 5, 0x00FF00, " ");
        PacketDistributor.sendToServer(new WaypointSharePayload("Other", well));
        assertTrue(said(player, "azeotrope.worldmap.share.sent(?, Other)"));
        // A second share right after the first is refused as too fast. After 20 ticks, a share to
        // an unknown name is handled and reported offline.
        PacketDistributor.sendToServer(new WaypointSharePayload("Other", well));
        assertTrue(said(player, "azeotrope.worldmap.share.too_fast"));
        game.tick(20);
        PacketDistributor.sendToServer(new WaypointSharePayload("Nobody", well));
        assertTrue(said(player, "azeotrope.worldmap.share.offline(Nobody)"));

        // Someone else's marks merge in, skipping one within three blocks of a known mark.
        PacketDistributor.sendToServer(new WaypointEditPayload(WaypointEditPayload.ADD,
                new WaypointsPayload.Waypoint(0, "", 100, 100, 0xFF0000, "Mine")));
        // merged[0] counts marks added. "Near" at (102, 98) is 2 blocks off "Mine" at (100, 100)
        // on each axis, within three, so it is skipped. (200, 0) is added, and its empty name
        // becomes "?", giving 1.
        int[] merged = Waypoints.merge(player, List.of(
                new WaypointsPayload.Waypoint(0, "minecraft:overworld", 102, 98, 0, "Near"),
                new WaypointsPayload.Waypoint(0, "minecraft:overworld", 200, 0, 0, "")));
        assertEquals(1, merged[0]);
        assertEquals("?", Waypoints.of(player).getLast().name());
        assertTrue(other.isAlive());
    }

    @Test
    void blueprintsAreDrawnSharedAndClaimed() {
        ServerPlayer player = game.player();
        ServerPlayer other = join("Other");
        // A closed stroke with three points is accepted. bad is closed with only two, so CREATE
        // stores nothing.
        MapBlueprintsPayload.Drawing square = new MapBlueprintsPayload.Drawing("Plot", List.of(
                new MapBlueprintsPayload.Stroke(List.of(new MapBlueprintsPayload.Point(0, 0),
                        new MapBlueprintsPayload.Point(10, 0), new MapBlueprintsPayload.Point(10, 10)), true)));
        MapBlueprintsPayload.Drawing bad = new MapBlueprintsPayload.Drawing("Line", List.of(
                new MapBlueprintsPayload.Stroke(List.of(new MapBlueprintsPayload.Point(0, 0),
                        new MapBlueprintsPayload.Point(1, 1)), true)));
        // NEW_ID asks the server to assign the id, which is then read back from the stored
        // compound.
        UUID none = MapBlueprintsPayload.Edit.NEW_ID;
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(MapBlueprintsPayload.Edit.CREATE, none, "", Optional.of(bad)));
        assertEquals(0, blueprints(player).size(), "a closed stroke needs three points");
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(MapBlueprintsPayload.Edit.CREATE, none, "", Optional.of(square)));
        ListTag mine = blueprints(player);
        assertEquals(1, mine.size());
        UUID id = mine.getCompound(0).getUUID("id");

        // The recipient gets a copy marked with the sender's name, "Dev" for the main player, and
        // a chat notice naming the drawing.
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(MapBlueprintsPayload.Edit.SHARE, id, "Other", Optional.empty()));
        ListTag inbox = blueprints(other);
        assertEquals(1, inbox.size());
        assertEquals("Dev", inbox.getCompound(0).getString("sender"));
        assertTrue(said(other, "azeotrope.worldmap.blueprint.received(Dev, Plot)"));
        // 20 ticks pass first, so the refusal comes from the copy already sent and not from the
        // rate limit.
        game.tick(20);
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(MapBlueprintsPayload.Edit.SHARE, id, "Other", Optional.empty()));
        assertTrue(said(player, "azeotrope.worldmap.blueprint.already_sent"));
        assertEquals(1, blueprints(other).size());

        // The recipient claims the copy: it becomes his own.
        UUID copy = inbox.getCompound(0).getUUID("id");
        // Payloads sent here act for the main player, so the recipient's ACCEPT goes straight to
        // MapBlueprints.edit.
        MapBlueprints.edit(other,
                new MapBlueprintsPayload.Edit(MapBlueprintsPayload.Edit.ACCEPT, copy, "", Optional.empty()));
        // An empty sender marks the blueprint as the recipient's own.
        assertEquals("", blueprints(other).getCompound(0).getString("sender"));
        // Removing the original by its id empties the sender's list; the copy has its own id.
        PacketDistributor.sendToServer(new MapBlueprintsPayload.Edit(MapBlueprintsPayload.Edit.REMOVE, id, "", Optional.empty()));
        assertEquals(0, blueprints(player).size());
    }

    /**
     * The UUID is the name-based one built from "OfflinePlayer:" and the name, as offline-mode
     * players get. placeNewPlayer lists the player on the server, so a share by name can find
     * them.
     */
    private ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer other = new ServerPlayer(game.server(), game.level(), new GameProfile(id, name));
        game.server().getPlayerList().placeNewPlayer(other);
        return other;
    }
}
