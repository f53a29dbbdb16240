package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.MapBlueprintsPayload;
import ru.zaldeto.azeotrope.network.MapBlueprintsPayload.Drawing;
import ru.zaldeto.azeotrope.network.MapBlueprintsPayload.Entry;
import ru.zaldeto.azeotrope.network.MapBlueprintsPayload.Point;
import ru.zaldeto.azeotrope.network.MapBlueprintsPayload.Stroke;

/**
 * A player's map blueprints, stored in their persistent NBT and synced to their client after every change.
 *
 * <p>Edits are checked here, on the server: an edit only touches a blueprint the player actually holds,
 * the owned list and the inbox are capped, a blueprint is only redrawn in its own dimension, and a
 * received copy can only be claimed or deleted.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class MapBlueprints {
    private MapBlueprints() {}

    /** Send a player their blueprints when they join. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            sendTo(player, read(player));
    }

    /** Create / import / update / delete / share an owned blueprint, or claim / drop a received copy. */
    public static void edit(ServerPlayer player, MapBlueprintsPayload.Edit edit) {
        // Every edit starts from a fresh read, so entries dropped by read's caps and shape checks
        // are also gone from what save writes back.
        List<MapBlueprintsPayload.Entry> all = read(player);
        MapBlueprintsPayload.Entry target = all.stream().filter(e -> e.id().equals(edit.id())).findFirst().orElse(null);
        // 0 = create, 5 = import
        if (edit.action() == 0
                || edit.action() == 5) {
            boolean imported = edit.action() == 5;
            // NEW_ID is the id the client sends for a plain create, so an import carrying it is
            // refused rather than stored under a shared id.
            if (imported && (target != null || edit.id().equals(MapBlueprintsPayload.Edit.NEW_ID)))
                return; // an import must bring an id not already held
            MapBlueprintsPayload.Drawing drawing = edit.drawing().orElse(null);
            if (drawing == null || !drawing.valid())
                return; // missing or invalid drawing
            // Held to the owned-list cap.
            if (!roomForOwned(player, all))
                return;
            // An import keeps the id sent by the client; a create mints its own.
            all.add(new MapBlueprintsPayload.Entry(imported ? edit.id() : UUID.randomUUID(),
                    dimension(player), "", drawing));
            save(player, all);
            return;
        }
        // Actions 1 to 4 need an entry the player already holds; an unknown id or unknown action
        // leaves the list unchanged and saves nothing.
        if (target == null) return;
        switch (edit.action()) {
            case 1 -> { // update
                Drawing drawing = edit.drawing().orElse(null);
                // Only an owned blueprint of the player's current dimension can be redrawn.
                if (target.incoming() || !target.dimension().equals(dimension(player))) break;
                if (drawing == null || !drawing.valid()) break;
                // The sender is written as empty, so an update always yields an owned entry; the
                // incoming guard above keeps received copies out of this path.
                all.set(all.indexOf(target),
                        new MapBlueprintsPayload.Entry(target.id(), target.dimension(), "", drawing));
                save(player, all);
            }
            case 2 -> { // delete
                all.remove(target);
                save(player, all);
            }
            case 3 -> { // claim
                // Turning a received copy into your own is just dropping the sender, gated behind the
                // owned-list cap like a fresh create.
                if (!target.incoming() || !roomForOwned(player, all)) break;
                // The id, dimension and drawing carry over, and the empty sender makes the entry
                // count as owned from now on.
                all.set(all.indexOf(target),
                        new MapBlueprintsPayload.Entry(target.id(), target.dimension(), "", target.drawing()));
                save(player, all);
            }
            case 4 -> { // share
                // Only owned blueprints can be shared, so a received copy cannot be passed on to a
                // third player.
                if (!target.incoming())
                    share(player, edit.target(), target);
            }
            default -> {}
        }
    }

    /** Whether there's room for another blueprint the player owns — the create, import and claim gate. */
    private static boolean roomForOwned(ServerPlayer player, List<Entry> all) {
        // Only owned entries count toward the 32, so received copies in the inbox never block a
        // create, import or claim.
        if (all.stream().filter(e -> !e.incoming()).count() < 32L) return true;
        message(player, "full", ChatFormatting.RED, 32);
        return false;
    }

    /** Copy an owned blueprint into the named player's inbox, surfaced as an incoming entry. */
    private static void share(ServerPlayer from, String recipientName, Entry being) {
        ServerPlayer recipient = MapShare.shareTarget(from, recipientName);
        if (recipient == null) return;

        String sender = from.getGameProfile().getName();
        List<Entry> inbox = read(recipient);

        // A re-share of an unchanged drawing is reported instead of duplicated.
        boolean already = inbox.stream().anyMatch(e -> e.sender().equals(sender)
                && e.dimension().equals(being.dimension()) && e.drawing().equals(being.drawing()));
        if (already) {
            message(from, "already_sent", ChatFormatting.GRAY, being.drawing().name(), recipientName);
            return;
        }
        // The recipient's owned blueprints do not count toward this 8; only entries from any
        // sender do.
        if (inbox.stream().filter(Entry::incoming).count() >= 8L) {
            message(from, "inbox_full", ChatFormatting.RED, recipientName);
            return;
        }

        // The copy gets a new id, so it never clashes with the sender's own entry, and re-sharing
        // after the recipient deletes it makes a fresh one.
        inbox.add(new MapBlueprintsPayload.Entry(UUID.randomUUID(), being.dimension(), sender, being.drawing()));
        // The recipient's list is saved and pushed to their client before either player is told
        // the share worked.
        save(recipient, inbox);
        recipient.sendSystemMessage(Component.translatable("azeotrope.worldmap.blueprint.received",
                sender, being.drawing().name()).withStyle(ChatFormatting.AQUA));

        message(from, "sent", ChatFormatting.AQUA, being.drawing().name(), recipient.getGameProfile().getName());
    }

    /** A one-line status in the action bar. */
    private static void message(ServerPlayer to, String status, ChatFormatting colour, Object... args) {
        to.displayClientMessage(Component.translatable("azeotrope.worldmap.blueprint." + status, args)
                .withStyle(colour), true);
    }

    private static String dimension(ServerPlayer player) {
        return player.level().dimension().location().toString();
    }

    // ---- persistence (under the PlayerPersisted tag) ----

    private static final String KEY = "azeotrope_map_blueprints";
    /** Per-blueprint stroke cap — a bigger saved tag is rejected on read. */
    private static final int MAX_STROKES = 8;
    /**
     * Points per stroke; read stores each point as an x,z pair in one int array, so a full stroke
     * is 64 ints.
     */
    private static final int MAX_POINTS = 32;

    private static List<MapBlueprintsPayload.Entry> read(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().getCompound("PlayerPersisted");
        List<MapBlueprintsPayload.Entry> out = new ArrayList<>();
        // Drop an oversized or ill-shaped saved entry (Drawing.valid covers the drawing's own checks).
        int ownedRead = 0, recruitRead = 0;
        for (Tag t : root.getList(KEY, Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) t;
            String dimension = tag.getString("dimension");
            String sender = tag.getString("sender");
            ListTag strokeList = tag.getList("strokes", Tag.TAG_COMPOUND);
            // Per-bucket caps: 32 owned blueprints and 8 received copies.
            boolean bucketFull = sender.isEmpty() ? ownedRead >= 32
                    : recruitRead >= 8;
            // Only entries that pass every check count toward the buckets, so a skipped bad entry
            // does not use a slot.
            if (!tag.hasUUID("id") || dimension.isEmpty()
                    || dimension.length() > 128
                    || sender.length() > 32
                    || strokeList.size() > MAX_STROKES || bucketFull) continue;
            List<Stroke> strokes = new ArrayList<>();
            for (Tag rawStroke : strokeList) {
                CompoundTag st = (CompoundTag) rawStroke;
                int[] xz = st.getIntArray("points");
                // An odd-length or oversized point array empties the whole stroke list, leaving
                // the entry to Drawing.valid instead of loading a partial drawing.
                if (xz.length % 2 != 0 || xz.length > MAX_POINTS * 2) { strokes.clear(); break; }
                List<Point> points = new ArrayList<>();
                for (int i = 0; i < xz.length; i += 2) points.add(new Point(xz[i], xz[i + 1]));
                strokes.add(new Stroke(points, st.getBoolean("closed")));
            }
            Drawing drawing = new Drawing(tag.getString("name"), strokes);
            if (!drawing.valid()) continue;
            out.add(new MapBlueprintsPayload.Entry(tag.getUUID("id"), dimension, sender, drawing));
            // Counted only after the drawing passes valid, for the same reason as the bucket
            // check.
            if (sender.isEmpty()) ownedRead++; else recruitRead++;
        }
        return out;
    }

    private static void save(ServerPlayer player, List<MapBlueprintsPayload.Entry> entries) {
        ListTag list = new ListTag();
        for (MapBlueprintsPayload.Entry e : entries) {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("id", e.id());
            tag.putString("dimension", e.dimension());
            tag.putString("sender", e.sender());
            tag.putString("name", e.drawing().name());
            ListTag strokes = new ListTag();
            for (Stroke s : e.drawing().strokes()) {
                int[] xz = new int[s.points().size() * 2];
                for (int i = 0; i < s.points().size(); i++) {
                    xz[i * 2] = s.points().get(i).x();
                    xz[i * 2 + 1] = s.points().get(i).z();
                }
                CompoundTag st = new CompoundTag();
                st.putIntArray("points", xz);
                st.putBoolean("closed", s.closed());
                strokes.add(st);
            }
            tag.put("strokes", strokes);
            list.add(tag);
        }
        // getCompound returns a new tag when none exists yet, so the root is put back to make sure
        // the list is stored.
        CompoundTag root = player.getPersistentData().getCompound("PlayerPersisted");
        root.put(KEY, list);
        player.getPersistentData().put("PlayerPersisted", root);
        // Every save also syncs, so the client list always matches the one just written.
        sendTo(player, entries);
    }

    /** Push a player their own blueprint list — after every change, and on login. */
    private static void sendTo(ServerPlayer player, List<MapBlueprintsPayload.Entry> entries) {
        PacketDistributor.sendToPlayer(player, new MapBlueprintsPayload(entries));
    }
}
