package ru.zaldeto.azeotrope.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.client.atlas.ClientBlueprints;
import ru.zaldeto.azeotrope.client.atlas.ClientWaypoints;
import ru.zaldeto.azeotrope.client.atlas.MapLayers;
import ru.zaldeto.azeotrope.client.screen.AlbumScreen;
import ru.zaldeto.azeotrope.client.screen.ElementTableScreen;
import ru.zaldeto.azeotrope.client.screen.GuidebookScreen;
import ru.zaldeto.azeotrope.client.screen.OstwaldScreen;
import ru.zaldeto.azeotrope.client.screen.PhotoScreen;
import ru.zaldeto.azeotrope.client.screen.RecordScreen;
import ru.zaldeto.azeotrope.network.OstwaldUiPayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * Entry points through which the network handlers reach client-only classes
 * (screens, sounds, map state).
 */
public final class ClientAccess {

    /**
     * Opens the Ostwald screen; {@code fresh} is set when no Ostwald screen was open already.
     */
    public static void openOstwaldScreen(OstwaldUiPayload p) {
        Minecraft mc = Minecraft.getInstance();
        // Replacing an Ostwald screen that is already open passes false, so the new screen can
        // tell a refresh from a first opening.
        boolean fresh = !(mc.screen instanceof OstwaldScreen);
        mc.setScreen(new OstwaldScreen(p, fresh));
    }

    /**
     * Hands the zone and distance to the radar unchanged.
     */
    public static void boxPing(int zone, float dist) { BoxRadar.ping(zone, dist); }

    /** Passes a box bearing to the radar and remembers it on the map at the player's position. */
    public static void boxBearing(ru.zaldeto.azeotrope.network.BoxBearingPayload p) {
        // The radar gets the bearing even with no player; only the map entry needs a position.
        BoxRadar.bearing(p);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Stored against the player's X and Z at the moment the payload arrives, not where the
            // box lies.
            MapLayers.remember(p, mc.player.getX(), mc.player.getZ());
        }
    }

    /** A waypoint shared by another player: store it, announce it in chat and play a sound. */
    public static void waypointShared(String from, WaypointsPayload.Waypoint mark) {
        // Stored before the player check, so the waypoint is kept even when no chat line or sound
        // can be made.
        ClientWaypoints.received(from, mark);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.translatable("azeotrope.worldmap.share.got",
                    from, mark.name(), mark.x(), mark.z()).withStyle(ChatFormatting.AQUA), false);
            // A UI sound with pitch 1.1 and volume 0.7, heard without position.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(AzSounds.WAYPOINT_PLACE.get(), 1.1F, 0.7F));
        }
    }

    /** Our last death point changed — keep the map in step. */
    public static void deathMark(ru.zaldeto.azeotrope.network.DeathMarkPayload p) {
        // A payload without a death point clears the stored one by passing null.
        ClientWaypoints.death(p.present() ? new ClientWaypoints.Death(p.dim(), p.x(), p.z()) : null);
    }

    /** The players to show on the map. */
    public static void mapPlayers(java.util.List<ru.zaldeto.azeotrope.network.MapPlayersPayload.Seen> who) {
        ClientWaypoints.players(who);
    }

    /** The blueprints the tablet carries. */
    public static void mapBlueprints(ru.zaldeto.azeotrope.network.MapBlueprintsPayload p) {
        ClientBlueprints.set(p.entries());
    }

    /** Marks the server reported as in sight. */
    public static void markSight(ru.zaldeto.azeotrope.network.MarkSightPayload p) {
        MapLayers.sight(p);
    }

    /** The server is about to send atlas data for this token. */
    public static void atlasRequested(int slot) { ru.zaldeto.azeotrope.client.atlas.AtlasTransfer.requested(slot); }

    /** One piece of that map. */
    public static void atlasData(ru.zaldeto.azeotrope.network.AtlasDataPayload p) {
        ru.zaldeto.azeotrope.client.atlas.AtlasTransfer.received(p);
    }

    /** Adds scanned sites to the atlas and tells the player how many were new. */
    public static void mapSites(ru.zaldeto.azeotrope.network.MapSitesPayload p) {
        // The atlas returns how many of the sites were new; zero picks the gray "already known"
        // line instead.
        int fresh = ru.zaldeto.azeotrope.client.atlas.Atlas.addSites(p.dim(), p.sites());
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player != null) {
            // Passing true shows the message above the hotbar rather than in the chat log.
            mc.player.displayClientMessage(fresh > 0
                    ? net.minecraft.network.chat.Component.translatable("azeotrope.map_scan.added", fresh)
                            .withStyle(net.minecraft.ChatFormatting.AQUA)
                    : net.minecraft.network.chat.Component.translatable("azeotrope.map_scan.known")
                            .withStyle(net.minecraft.ChatFormatting.GRAY), true);
        }
    }

    /** The player's own waypoints. */
    public static void waypoints(java.util.List<ru.zaldeto.azeotrope.network.WaypointsPayload.Waypoint> ws) {
        ClientWaypoints.set(ws);
    }

    public static void openGuidebook(java.util.List<String> read, String section) {
        // Always replaces whatever screen is open.
        Minecraft.getInstance().setScreen(new GuidebookScreen(read, section));
    }

    public static void openElementTable(java.util.List<String> discovered,
                                        java.util.List<String> components,
                                        java.util.List<String> mastered,
                                        boolean full) {
        Minecraft.getInstance().setScreen(new ElementTableScreen(discovered, components, mastered, full));
    }

    /** Captures a photo with the given settings. */
    public static void shoot(net.minecraft.world.InteractionHand hand, ru.zaldeto.azeotrope.photo.PhotoFormat fmt,
                            ru.zaldeto.azeotrope.photo.Lens lens, ru.zaldeto.azeotrope.photo.Filter filter) {
        CameraCapture.request(hand, fmt, lens, filter);
    }

    public static void openPhoto(String path, String id, String kind) {
        Minecraft.getInstance().setScreen(new PhotoScreen(path, id, kind));
    }

    public static void openAlbum(net.minecraft.world.InteractionHand hand) {
        Minecraft.getInstance().setScreen(new AlbumScreen(hand));
    }

    /** A photo we asked for has arrived. */
    public static void acceptPhoto(String id, byte[] data) {
        PhotoLibrary.accept(id, data);
    }

    /** One numbered document. */
    public static void openRecord(int n) {
        // Title and text keys are built from n, so each record number needs both keys in the
        // language files.
        Minecraft.getInstance().setScreen(new RecordScreen(
                Component.translatable("azeotrope.core.log." + n + ".title"),
                Component.translatable("azeotrope.core.log." + n + ".text")));
    }

    public static void openFolder(java.util.List<Integer> read) {
        // Opens the folder view starting at position 0.
        Minecraft.getInstance().setScreen(new RecordScreen(read, 0));
    }

    /** The server's authoritative air reading. */
    public static void updateZone(int ppm, int dose, int radiation) {
        ZoneFog.update(ppm);
        ZoneAir.update(dose, radiation);
    }

    public static void jetState(int entity, boolean on) {
        Minecraft mc = Minecraft.getInstance();
        // Stopping needs no entity lookup, so it works even after the entity has left the client
        // level.
        if (!on) { CarbonJetSound.stop(entity); return; }
        // Starting needs the entity loaded on this client and a player; otherwise the request is
        // dropped.
        if (mc.level != null && mc.level.getEntity(entity) instanceof net.minecraft.world.entity.player.Player p) {
            // The jet sound follows player p; 200 is passed through unchanged.
            CarbonJetSound.start(p, 200);
        }
    }

    private ClientAccess() {}
}
