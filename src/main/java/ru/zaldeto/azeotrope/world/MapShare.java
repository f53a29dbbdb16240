/*
 * Relays map data between the server and players who carry the tablet. Every few ticks it sends
 * watchers the positions of other players holding a tablet, and it sends each tablet carrier the
 * marks near them. It forwards single waypoints from one player to another, with a per-sender
 * cooldown. Writing a map disk is a handshake: beginWrite stores a pending Upload and asks the
 * client for its atlas, receive gathers the numbered pieces, and finishWrite saves the joined
 * atlas and the player's waypoints for that dimension to a record file whose id goes on a blank
 * disk. read reverses this, and all per-player state sits in static collections that are cleared
 * on logout.
 */
package ru.zaldeto.azeotrope.world;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.item.MapDiskItem;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.network.AtlasDataPayload;
import ru.zaldeto.azeotrope.network.AtlasPiecePayload;
import ru.zaldeto.azeotrope.network.AtlasRequestPayload;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.network.MapPlayersPayload;
import ru.zaldeto.azeotrope.network.MarkSightPayload;
import ru.zaldeto.azeotrope.network.WaypointSharePayload;
import ru.zaldeto.azeotrope.network.WaypointSharedPayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.photo.MapPhoto;
import ru.zaldeto.azeotrope.photo.PhotoStore;
import ru.zaldeto.azeotrope.registry.AzItems;

@EventBusSubscriber(modid = "azeotrope")
public final class MapShare {

    /**
     * At 20 ticks per second, 10 ticks means two player-list updates a second.
     */
    private static final int PLAYERS_EVERY = 10;
    /**
     * Largest piece count accepted from a client; receive cancels the upload above it.
     */
    private static final int MAX_PIECES = 400;
    /**
     * 20 × 60 = 1200 ticks, one minute at 20 ticks per second; onServerTick drops pending uploads
     * older than this.
     */
    private static final long UPLOAD_TIMEOUT = 20L * 60;
    /**
     * Minimum number of ticks between two accepted shares from the same sender.
     */
    private static final long SHARE_GAP = 20L;
    /**
     * Record format markers: read accepts all three but finishWrite writes only RECORD_MAGIC3, the
     * only one with photo NBT per waypoint; RECORD_MAGIC stores colour as one byte rather than an
     * int.
     */
    private static final int RECORD_MAGIC = 0x41_5A_4D_52;
    private static final int RECORD_MAGIC2 = 0x41_5A_4D_53;
    private static final int RECORD_MAGIC3 = 0x41_5A_4D_54;

    /**
     * Players who get MapPlayersPayload updates; offline ones are pruned during the tick loop.
     */
    private static final Set<UUID> WATCHERS = new HashSet<>();
    /**
     * At most one pending disk write per player, because beginWrite refuses a second one.
     */
    private static final Map<UUID, Upload> UPLOADS = new HashMap<>();
    /**
     * Server tick of each sender's last accepted share, compared against SHARE_GAP.
     */
    private static final Map<UUID, Long> LAST_SHARE = new HashMap<>();

    /**
     * Sent to the client with each atlas request; receive ignores pieces whose token does not
     * match the pending upload.
     */
    private static int nextToken = 1;

    private MapShare() {
    }

    public static void watch(ServerPlayer player, boolean open) {
        if (open) {
            WATCHERS.add(player.getUUID());
        } else {
            WATCHERS.remove(player.getUUID());
        }
    }

    /**
     * Only the two hands are checked, so a player appears on others' maps only while holding a
     * tablet, unlike carriesTablet, which scans the whole inventory.
     */
    private static boolean holdsTablet(ServerPlayer p) {
        return p.getMainHandItem().is(AzItems.OSTWALD_TABLET.get())
                || p.getOffhandItem().is(AzItems.OSTWALD_TABLET.get());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long now = server.getTickCount();

        // Each watcher gets the other non-spectator players in its own level who hold a tablet.
        if (now % PLAYERS_EVERY == 0 && !WATCHERS.isEmpty()) {
            // Loops over a copy because offline watchers are removed from WATCHERS inside the
            // loop.
            for (UUID id : List.copyOf(WATCHERS)) {
                ServerPlayer watcher = server.getPlayerList().getPlayer(id);
                if (watcher == null) {
                    WATCHERS.remove(id);
                    continue;
                }
                List<MapPlayersPayload.Seen> seen = new ArrayList<>();
                for (ServerPlayer p : watcher.serverLevel().players()) {
                    if (p == watcher || p.isSpectator()) {
                        continue;
                    }
                    if (!holdsTablet(p)) {
                        continue;
                    }
                    seen.add(new MapPlayersPayload.Seen(p.getGameProfile().getName(),
                            p.getBlockX(), p.getBlockZ(), p.getYRot()));
                    // Caps each packet at 256 entries.
                    if (seen.size() >= 256) {
                        break;
                    }
                }
                // Each watcher gets a payload every round, including an empty one.
                PacketDistributor.sendToPlayer(watcher, new MapPlayersPayload(seen));
            }
        }

        // A remainder of 7 keeps the sight pass off the player-update ticks: with SIGHT_EVERY 40
        // it runs at 7, 47, 87, none of which is a multiple of 10.
        if (now % SIGHT_EVERY == 7) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                sight(p);
            }
        }

        // Once a second, stale uploads are dropped; a piece arriving later finds no Upload and is
        // ignored.
        if (now % 20L == 0L && !UPLOADS.isEmpty()) {
            UPLOADS.entrySet().removeIf(e -> now - e.getValue().started > UPLOAD_TIMEOUT);
        }
    }

    private static final int SIGHT_EVERY = 40;

    /**
     * Radius in blocks, used for the search and also sent to the client with the result.
     */
    private static final int SIGHT = 48;
    /**
     * Players whose last MarkSightPayload held at least one beacon.
     */
    private static final Set<UUID> SAW = new HashSet<>();

    /**
     * Sends a tablet carrier up to 32 of the nearest marks within SIGHT blocks, leaving out LINE
     * marks. The limit of 32 is applied before that filter.
     */
    private static void sight(ServerPlayer player) {
        if (player.isSpectator() || !carriesTablet(player)) {
            return;
        }
        List<BoxBearingPayload.Beacon> out = new ArrayList<>();
        for (MarkNetwork.Mark mark : MarkNetwork.get(player.serverLevel())
                .within(player.blockPosition(), SIGHT, 32)) {
            if (mark.power() == MarkPower.LINE) {
                continue;
            }
            out.add(new BoxBearingPayload.Beacon(mark.pos().getX(), mark.pos().getZ(),
                    mark.kind().ordinal(), mark.number(), mark.power().ordinal()));
        }
        boolean had = SAW.contains(player.getUUID());
        // Nothing in sight now and nothing before: no need to tell the client.
        if (out.isEmpty() && !had) {
            return;
        }
        // Example: marks were visible last pass and none are now, so the player leaves SAW and
        // gets one empty payload; the next empty pass returns early above and sends nothing.
        if (out.isEmpty()) {
            SAW.remove(player.getUUID());
        } else {
            SAW.add(player.getUUID());
        }
        PacketDistributor.sendToPlayer(player,
                new MarkSightPayload(
                        player.getBlockX(), player.getBlockZ(), SIGHT, out));
    }

    /**
     * Creative mode counts as carrying; otherwise every slot index up to getContainerSize is
     * checked.
     */
    private static boolean carriesTablet(ServerPlayer p) {
        if (OstwaldTabletItem.creative(p)) {
            return true;
        }
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(AzItems.OSTWALD_TABLET.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every per-player entry, so a rejoining player has no pending upload, share cooldown
     * or sight state.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SAW.remove(event.getEntity().getUUID());
        WATCHERS.remove(event.getEntity().getUUID());
        UPLOADS.remove(event.getEntity().getUUID());
        LAST_SHARE.remove(event.getEntity().getUUID());
    }

    /**
     * Builds a fresh waypoint on the server from the client's fields rather than forwarding it as
     * received, then tells the sender it was sent.
     */
    public static void share(ServerPlayer from, WaypointSharePayload payload) {
        ServerPlayer to = shareTarget(from, payload.target());
        if (to == null) {
            return;
        }
        WaypointsPayload.Waypoint in = payload.mark();
        String name = Waypoints.cleanName(in.name());
        // Example: an x of 40,000,000 is sent as 30,000,000, and −40,000,000 as −30,000,000.
        int limit = 30_000_000;
        // Id 0 and the sender's current dimension replace the client's values. The colour is
        // cleaned with its hidden flag cleared, a name that cleans to empty becomes "?", and
        // photos pass through existing against the sender level's PhotoStore.
        WaypointsPayload.Waypoint mark = new WaypointsPayload.Waypoint(0,
                from.level().dimension().location().toString(),
                Math.max(-limit, Math.min(limit, in.x())),
                Math.max(-limit, Math.min(limit, in.z())),
                WaypointsPayload.withHidden(WaypointsPayload.clean(in.colour()), false),
                name.isEmpty() ? "?" : name,
                in.photos().existing(PhotoStore.get(
                        from.serverLevel())));
        PacketDistributor.sendToPlayer(to,
                new WaypointSharedPayload(from.getGameProfile().getName(), mark));
        from.displayClientMessage(Component.translatable("azeotrope.worldmap.share.sent",
                mark.name(), to.getGameProfile().getName())
                .withStyle(ChatFormatting.AQUA), true);
    }

    /**
     * Returns the online target, or null after telling the sender why. The cooldown stamp is
     * stored before the name lookup, so an attempt on an offline name still starts the wait.
     * Example: a share at tick 100 refuses one at 115 (15 < 20) but allows one at 120. A refused
     * attempt leaves the stamp unchanged.
     */
    static ServerPlayer shareTarget(ServerPlayer from, String target) {
        MinecraftServer server = from.getServer();
        if (server == null) {
            return null;
        }
        long now = server.getTickCount();
        Long last = LAST_SHARE.get(from.getUUID());
        if (last != null && now - last < SHARE_GAP) {
            from.displayClientMessage(Component.translatable("azeotrope.worldmap.share.too_fast")
                    .withStyle(ChatFormatting.GRAY), true);
            return null;
        }
        LAST_SHARE.put(from.getUUID(), now);

        ServerPlayer to = server.getPlayerList().getPlayerByName(target);
        if (to == null || to == from) {
            from.displayClientMessage(Component.translatable("azeotrope.worldmap.share.offline",
                    target).withStyle(ChatFormatting.RED), true);
            return null;
        }
        return to;
    }

    /**
     * pieces is sized from the first piece's total, and received counts distinct filled slots. dim
     * is captured when writing begins, so the record keeps that dimension even if the player
     * moves.
     */
    private static final class Upload {
        final int token;
        final long started;
        final String dim;
        byte[][] pieces;
        int received;

        Upload(int token, long started, String dim) {
            this.token = token;
            this.started = started;

            this.dim = dim;
        }
    }

    public static void beginWrite(ServerPlayer player) {
        if (UPLOADS.containsKey(player.getUUID())) {
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.busy")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Each request gets a new token, so pieces left over from an earlier, cancelled upload no
        // longer match.
        int token = nextToken++;
        UPLOADS.put(player.getUUID(), new Upload(token, player.server.getTickCount(),
                player.level().dimension().location().toString()));
        player.displayClientMessage(Component.translatable("azeotrope.map_disk.writing")
                .withStyle(ChatFormatting.GRAY), true);
        PacketDistributor.sendToPlayer(player, new AtlasRequestPayload(token));
    }

    /**
     * Accepts pieces in any order. A repeated index is counted once, and the upload completes when
     * every slot is filled.
     */
    public static void receive(ServerPlayer player, AtlasPiecePayload piece) {
        Upload up = UPLOADS.get(player.getUUID());
        if (up == null || up.token != piece.token()) {
            return;
        }
        // A total of zero or less means the client has nothing to send, so the upload ends with
        // the empty-map message.
        if (piece.total() <= 0) {
            UPLOADS.remove(player.getUUID());
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.empty_map")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Cancels on too many pieces, an index outside 0..total−1, or a total that differs from
        // the one the array was first sized with.
        if (piece.total() > MAX_PIECES || piece.index() < 0 || piece.index() >= piece.total()
                || (up.pieces != null && up.pieces.length != piece.total())) {
            UPLOADS.remove(player.getUUID());
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.too_big")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (up.pieces == null) {
            up.pieces = new byte[piece.total()][];
        }
        if (up.pieces[piece.index()] == null) {
            up.pieces[piece.index()] = piece.data();
            up.received++;
        }
        // Example: with total 3, this returns until the third distinct index arrives.
        if (up.received < up.pieces.length) {
            return;
        }
        // The upload is removed before finishing, so a failure in finishWrite still leaves the
        // player free to start again.
        UPLOADS.remove(player.getUUID());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : up.pieces) {
            all.writeBytes(p);
        }
        finishWrite(player, up.dim, all.toByteArray());
    }

    private static void finishWrite(ServerPlayer player, String dim, byte[] blob) {
        // A blob that fails chunkCount's header check is rejected before any disk is used.
        int chunks = chunkCount(blob);
        if (chunks < 0) {
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.failed")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        ItemStack disk = findBlank(player);
        if (disk.isEmpty()) {
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.no_blank")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        // Only waypoints in the upload's dimension go into the record.
        List<WaypointsPayload.Waypoint> marks = new ArrayList<>();
        for (WaypointsPayload.Waypoint w : Waypoints.of(player)) {
            if (w.dim().equals(dim)) {
                marks.add(w);
            }
        }

        // read later ignores disks whose id does not parse as a UUID.
        String id = UUID.randomUUID().toString();
        String author = player.getGameProfile().getName();
        try {
            Path path = file(player.server, id);
            Files.createDirectories(path.getParent());
            // The layout is: marker, author, dimension, waypoint count, then x, z, colour, name
            // and photo NBT for each waypoint, then the blob length and bytes. read parses the
            // fields in this order.
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(path))) {
                out.writeInt(RECORD_MAGIC3);
                out.writeUTF(author);
                out.writeUTF(dim);
                out.writeInt(marks.size());


                for (WaypointsPayload.Waypoint w : marks) {
                    out.writeInt(w.x());
                    out.writeInt(w.z());
                    out.writeInt(w.colour());
                    out.writeUTF(w.name());
                    NbtIo.write(w.photos().save(), out);
                }
                out.writeInt(blob.length);
                out.write(blob);
            }
        } catch (IOException ex) {
            Azeotrope.LOG.warn("MapShare: cannot write record {}", id, ex);
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.failed")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        ItemStack written;
        // A lone disk is written in place. From a stack, one is split off and the new stack gets
        // the data, then goes into the inventory or is dropped at the player if it does not fit.
        if (disk.getCount() == 1) {
            written = disk;
        } else {
            disk.shrink(1);
            written = new ItemStack(AzItems.MAP_DISK.get());
        }
        MapDiskItem.write(written, id, author, dim, chunks, marks.size());
        if (written != disk && !player.getInventory().add(written)) {
            player.drop(written, false);
        }
        player.displayClientMessage(Component.translatable("azeotrope.map_disk.written",
                chunks, marks.size()).withStyle(ChatFormatting.AQUA), false);
    }

    /**
     * Checks main hand, then offhand, then the main inventory. It returns the live stack so the
     * caller can change it in place, or EMPTY if none is found.
     */
    private static ItemStack findBlank(ServerPlayer player) {
        for (ItemStack s : List.of(player.getMainHandItem(), player.getOffhandItem())) {
            if (s.is(AzItems.MAP_DISK.get()) && MapDiskItem.blank(s)) {
                return s;
            }
        }
        for (ItemStack s : player.getInventory().items) {
            if (s.is(AzItems.MAP_DISK.get()) && MapDiskItem.blank(s)) {
                return s;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Decompresses only the first three ints: an accepted marker, one skipped int, then the count.
     * It returns −1 for an unknown marker, a negative count, or any read failure, including data
     * that is not GZIP.
     */
    private static int chunkCount(byte[] blob) {
        try (DataInputStream in = new DataInputStream(
                new GZIPInputStream(new ByteArrayInputStream(blob)))) {
            int magic = in.readInt();
            if (magic != 0x41_5A_41_32 && magic != 0x41_5A_41_33) {
                return -1;
            }
            in.readInt();
            int n = in.readInt();
            return n < 0 ? -1 : n;
        } catch (IOException ex) {
            return -1;
        }
    }

    private static Path file(MinecraftServer server, String id) {
        return server.getWorldPath(LevelResource.ROOT)
                .resolve("azeotrope").resolve("maps").resolve(id + ".bin");
    }

    public static void read(ServerPlayer player, ItemStack disk) {
        String id = MapDiskItem.record(disk);
        try {
            // A disk whose record id does not parse as a UUID is ignored without a message.
            UUID.fromString(id);
        } catch (IllegalArgumentException ex) {
            return;
        }
        Path path = file(player.server, id);
        if (!Files.exists(path)) {
            player.displayClientMessage(Component.translatable("azeotrope.map_disk.lost")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        String author;
        String dim;
        List<WaypointsPayload.Waypoint> marks = new ArrayList<>();
        byte[] blob;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(path))) {
            int magic = in.readInt();
            // An unknown marker ends reading silently, with nothing sent.
            if (magic != RECORD_MAGIC && magic != RECORD_MAGIC2 && magic != RECORD_MAGIC3) {
                return;
            }
            author = in.readUTF();
            dim = in.readUTF();
            int n = in.readInt();
            if (n < 0 || n > 1024) {
                return;
            }
            for (int i = 0; i < n; i++) {
                int x = in.readInt();
                int z = in.readInt();
                // In the oldest format the colour is one signed byte, widened to int.
                int colour = magic == RECORD_MAGIC ? (int) in.readByte() : in.readInt();
                String name = in.readUTF();
                // Photo NBT exists only in the newest format and is read with a 4096-byte
                // accounting limit. Older records get EMPTY.
                MapPhoto.Pair photos = magic == RECORD_MAGIC3
                        ? MapPhoto.Pair.load(
                        NbtIo.read(in, NbtAccounter.create(4096L)))
                        : MapPhoto.Pair.EMPTY;
                marks.add(new WaypointsPayload.Waypoint(0, dim, x, z, colour, name, photos));
            }
            int len = in.readInt();
            // Blob length must lie in 0..12,000,000.
            if (len < 0 || len > 12_000_000) {
                return;
            }
            blob = in.readNBytes(len);
        } catch (IOException ex) {
            Azeotrope.LOG.warn("MapShare: cannot read record {}", id, ex);
            return;
        }
        player.displayClientMessage(Component.translatable("azeotrope.map_disk.reading", author)
                .withStyle(ChatFormatting.GRAY), true);
        // At least one piece is sent, even for an empty blob. Example: 600,000 bytes with PIECE
        // 262,144 gives total 3: two full pieces and one of 75,712 bytes.
        int total = Math.max(1, (blob.length + PIECE - 1) / PIECE);
        for (int i = 0; i < total; i++) {
            int from = i * PIECE;
            int to = Math.min(blob.length, from + PIECE);
            byte[] part = Arrays.copyOfRange(blob, from, to);
            PacketDistributor.sendToPlayer(player,
                    new AtlasDataPayload(i, total, dim, author, part));
        }
        // Waypoints.merge returns two counts. A nonzero second count selects the marks_full
        // message, which is also passed 64.
        int[] merged = Waypoints.merge(player, marks);
        if (merged[1] > 0) {
            player.sendSystemMessage(Component.translatable("azeotrope.map_disk.marks_full",
                    merged[0], merged[1], 64).withStyle(ChatFormatting.GOLD));
        } else {
            player.sendSystemMessage(Component.translatable("azeotrope.map_disk.marks",
                    merged[0]).withStyle(ChatFormatting.AQUA));
        }
    }

    /**
     * 256 × 1024 = 262,144 bytes per AtlasDataPayload.
     */
    private static final int PIECE = 256 * 1024;
}
