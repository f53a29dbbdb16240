/*
 * Turns the loaded chunks around the client player into a per-world, per-dimension map held in an
 * AtlasStore, and also reads, exports and merges map files. Chunk-load events and a start-up sweep
 * fill a queue. Each client tick first drains that queue and then moves a cursor over the
 * render-distance square, so that at most QUEUE_PER_STEP chunks are sampled per tick. All static
 * state (store, key, SEEN, QUEUE, cursor, save clock) belongs to the store that is open at the
 * moment. A change of world or dimension closes the store, which saves it, and opens the next one.
 * The store is saved on a game-time clock. Map files are gzip streams in three versions: the
 * current store is exported only in the third version, and all three are read for migration and
 * import.
 */
package ru.zaldeto.azeotrope.client.atlas;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.network.MapSitesPayload;

/**
 * Records the explored world into a map on disk, per chunk: ground height,
 * surface tone and top of every column.
 *
 * Each server and each dimension keeps its own map.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class Atlas {

    /**
     * Only static members; the class is never instantiated.
     */
    private Atlas() {}

    /**
     * The tick handler runs only when game time modulo EVERY is zero; at 1 it runs on every tick.
     */
    private static final int EVERY = 1;
    /**
     * Cap on chunks recorded per handled tick; the queue drain and the cursor sweep share one
     * counter, so a full drain leaves no budget for the sweep.
     */
    private static final int QUEUE_PER_STEP = 10;
    /**
     * Number of cursor positions inspected per tick, whether or not any of them is recorded.
     */
    private static final int LOOK_PER_STEP = 64;
    /* Регионы грузятся в хранилище лениво */
    private static AtlasStore store;
    /**
     * Relative folder "worldName/dimFolder" of the open store; null after logout, so the next tick
     * opens a store again.
     */
    private static String key;
    /**
     * Raw dimension id as the level reports it; importBlob and addSites compare their dim argument
     * to it.
     */
    private static String dimension = "";
    /**
     * Chunk key to the game time it was last recorded; only the near-player refresh reads it, and
     * it is cleared whenever a store opens.
     */
    private static final Long2LongOpenHashMap SEEN = new Long2LongOpenHashMap();

    /** Ticks before a chunk near the player is read again. */
    private static final long REFRESH = 100;

    /** Radius in chunks around the player that is refreshed every {@link #REFRESH} ticks. */
    private static final int NEAR = 2;
    /**
     * Insertion-ordered set, so a chunk queued twice is kept once and removeFirstLong serves keys
     * in FIFO order.
     */
    private static final LongLinkedOpenHashSet QUEUE = new LongLinkedOpenHashSet();

    /**
     * Row-major index into the (2r+1)² square whose corner is at (player - r). Example: with r=2,
     * side=5 and cursor 7, the position is cx = at.x-2+2 and cz = at.z-2+1.
     */
    private static int cursor;
    /**
     * Game time of the last save; open resets it, so the first save comes SAVE_EVERY ticks after
     * opening.
     */
    private static long lastSave;
    private static boolean layersChanged;

    /**
     * LAYERS_EVERY equals SAVE_EVERY, so the inner check in onTick is true whenever the outer one
     * is, and layers are written on every periodic save.
     */
    private static final long SAVE_EVERY = 1200;
    private static final long LAYERS_EVERY = 1200;

    private static final int KEEP = 0x80000000;

    /**
     * These readers return null or 0 while no store is open, for example before the first tick in
     * a world or after logout.
     */
    public static short[] chunk(long k) { return store == null ? null : store.ground.get(k); }
    public static int[] colours(long k) { return store == null ? null : store.colour.get(k); }
    public static short[] tops(long k) { return store == null ? null : store.top.get(k); }
    public static int minY() { return store == null ? 0 : store.minY; }

    /**
     * Counts only the chunks now held in store.ground, which grows as regions are ensured.
     */
    public static int chunkCount() { return store == null ? 0 : store.ground.size(); }

    /**
     * Region coordinates are packed with the same ChunkPos.asLong encoding as chunk keys; regionOf
     * maps a chunk to that region key.
     */
    public static void ensureRegion(int rx, int rz) { if (store != null) store.ensure(ChunkPos.asLong(rx, rz)); }
    public static long regionOf(int cx, int cz) { return AtlasStore.regionOfChunk(ChunkPos.asLong(cx, cz)); }
    public static boolean hasRegionData(int rx, int rz) {
        return store != null && store.hasData(ChunkPos.asLong(rx, rz));
    }

    /** Ключ измерения, на котором стоим сейчас (для подписи). */
    public static String dimension() { return dimension; }

    /** Слои изменились : записать их при ближайшем сохранении. */
    static void touched() { layersChanged = true; }

    public static final int REGION = 32;
    /**
     * High bit of a ground short, set when the ground block holds water; the height takes the low
     * 15 bits.
     */
    public static final int WATER = 0x8000;

    /** The tone is meaningful, not blank. Bit 28, above the water depth bits. */
    public static final int HAS_COLOUR = 0x10000000;

    /** Format flag set on every column written by {@link #record}. */
    public static final int RECORDED = 0x20000000;

    /** Format flag set on every column written by {@link #record}. */
    public static final int RECORDED_V2 = 0x40000000;

    /**
     * Format flag set on every column written by {@link #record}; a chunk
     * without it is read again.
     */
    private static final int RECORDED_V3 = 0x80000000;

    /** Все флаги текущего формата записи. */
    private static final int CURRENT_RECORDING = RECORDED_V3 | RECORDED_V2 | RECORDED;
    /**
     * All 15 height bits set; marks a column with no blocks in ground and tops, and blank() tests
     * for it.
     */
    public static final int VOID   = 0x7fff;

    /**
     * Header ints that identify the three gzip formats readSheet accepts; export writes only
     * MAGIC_V3.
     */
    private static final int MAGIC_V1 = 0x415A4154;
    private static final int MAGIC_V2 = 0x415A4132;
    private static final int MAGIC_V3 = 0x415A4133;

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Loads on a server-side level are ignored; only the client's copy is sampled.
        if (!event.getLevel().isClientSide()) return;
        if (!(event.getChunk() instanceof LevelChunk lc)) return;
        // A chunk is recorded only once all eight neighbours are loaded, so the arrival of one
        // chunk may make any of the surrounding nine recordable; all of them are queued.
        ChunkPos p = lc.getPos();
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                QUEUE.add(ChunkPos.asLong(p.x + dx, p.z + dz));
            }
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Nothing to sample without both a level and a player.
        if (level == null || mc.player == null) return;
        if (level.getGameTime() % EVERY != 0) return;

        String dim = level.dimension().location().toString();
        // A new world or dimension gives a different key; close saves the old store before open
        // replaces it, and open also sets store before record runs below.
        String now = worldName(mc) + "/" + dimFolder(dim);
        if (!now.equals(key)) {
            close();
            key = now;
            dimension = dim;
            open(mc, level);
        }

        long time = level.getGameTime();
        int done = 0;

        // Keys are removed before the checks, so a chunk that is not ready is dropped rather than
        // requeued; a later load event or the cursor sweep brings it back.
        while (!QUEUE.isEmpty() && done < QUEUE_PER_STEP) {
            long k = QUEUE.removeFirstLong();
            int cx = ChunkPos.getX(k), cz = ChunkPos.getZ(k);
            if (!level.getChunkSource().hasChunk(cx, cz)) continue;
            /* Только если все соседи уже загружены */
            if (!neighbours(level, cx, cz)) continue;
            record(level, cx, cz);
            SEEN.put(k, time);
            done++;
        }

        // The radius is capped at 16, so the swept square has at most 33×33 = 1089 positions.
        int r = Math.min(mc.options.getEffectiveRenderDistance(), 16);
        int side = r * 2 + 1;
        int total = side * side;
        ChunkPos at = mc.player.chunkPosition();

        for (int i = 0; i < LOOK_PER_STEP && done < QUEUE_PER_STEP; i++) {
            // The cursor advances before use and is taken modulo the current total, so it stays in
            // range when the render distance shrinks.
            cursor = (cursor + 1) % total;
            int cx = at.x - r + cursor % side;
            int cz = at.z - r + cursor / side;
            if (!level.getChunkSource().hasChunk(cx, cz)) continue;
            if (!neighbours(level, cx, cz)) continue;
            long k = ChunkPos.asLong(cx, cz);

            boolean near = Math.abs(cx - at.x) <= NEAR && Math.abs(cz - at.z) <= NEAR;
            // If the chunk is not in memory, seenOnDisk loads its region first, so a chunk saved
            // in an earlier session is not sampled again without need.
            boolean have = store.ground.containsKey(k) || seenOnDisk(k);
            /* Запись в текущем формате; иначе перечитываем */
            int[] c = store.colour.get(k);
            // record sets the current-format flag on every column, so column 0 is enough to check;
            // chunks from older sheets lack the flag and are sampled again when they are seen.
            boolean coloured = c != null && (c[0] & RECORDED_V3) != 0;
            /* Записана сплошная пустота, а в чанке есть блоки : перечитываем */
            boolean hole = have && blank(store.ground.get(k))
                    && level.getChunk(cx, cz).getHighestFilledSectionIndex() >= 0;

            if (!have || !coloured || hole
                    || (near && time - SEEN.getOrDefault(k, -REFRESH) >= REFRESH)) {
                record(level, cx, cz);
                SEEN.put(k, time);
                done++;
            }
        }

        if (time - lastSave >= SAVE_EVERY) {
            store.save();
            // layersChanged is cleared here, or by close, after the layers file is rewritten.
            if (layersChanged || time - lastSave >= LAYERS_EVERY) {
                store.writeLayers();
                layersChanged = false;
            }
            lastSave = time;
        }
    }

    /** All eight neighbours are loaded, so only ever read whole chunks. */
    private static boolean neighbours(
            ClientLevel level, int cx, int cz) {
        // Checks the 3×3 block of chunks minus the centre; the first unloaded neighbour ends the
        // check with false.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) continue;
                if (!level.getChunkSource().hasChunk(cx + dx, cz + dz)) return false;
            }
        }
        return true;
    }

    private static boolean seenOnDisk(long k) {
        // ensure is called with the region key of k and may read that region from disk; presence
        // is tested afterwards.
        store.ensure(AtlasStore.regionOfChunk(k));
        return store.ground.containsKey(k);
    }

    private static void open(Minecraft mc, ClientLevel level) {
        lastSave = level.getGameTime();
        // store is replaced before readLayers and migrate, which both write into the new store.
        Path dir = root().resolve(key);
        store = new AtlasStore(dir, level.getMinBuildHeight());
        // SEEN, tints and textures belong to the previous world, so they are reset with the store.
        SEEN.clear();
        BlockTint.clear();
        AtlasTextures.releaseAll();
        store.readLayers();
        // migrate runs after readLayers, so legacy layers merge into the ones already saved
        // instead of being replaced by them.
        migrate(mc, level);
        int r = Math.min(mc.options.getEffectiveRenderDistance(), 16);
        ChunkPos at = mc.player.chunkPosition();
        // Queues the whole render square so the area around the player is sampled soon after
        // opening.
        for (int dz = -r; dz <= r; dz++)
            for (int dx = -r; dx <= r; dx++)
                QUEUE.add(ChunkPos.asLong(at.x + dx, at.z + dz));
    }

    private static void close() {
        if (store != null) {
            // Writes chunks and layers in full on every close, even if layersChanged is false.
            store.save();
            store.writeLayers();
        }
        store = null;
        layersChanged = false;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // key = null below makes the next tick open a store for whatever world follows.
        close();
        SEEN.clear();
        QUEUE.clear();
        MapLayers.clear();
        CaveView.reset();
        key = null;
        dimension = "";
        AtlasTextures.releaseAll();
        BlockTint.clear();
    }

    /**
     * Reads ground height, surface tone and top of every column of a loaded
     * chunk and stores them.
     */
    private static void record(ClientLevel level, int cx, int cz) {
        LevelChunk chunk = level.getChunk(cx, cz);
        int minY = store.minY;
        // -1 when all sections are empty; otherwise scanTop is the top block y of the highest
        // filled section.
        int filled = chunk.getHighestFilledSectionIndex();
        int scanTop = filled < 0
                ? Integer.MIN_VALUE
                : SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(filled)) + 15;

        short[] ground = new short[256];
        int[] colour = new int[256];
        short[] tops = new short[256];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                int x = (cx << 4) + lx, z = (cz << 4) + lz;
                int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz);
                // When the heightmap reports nothing above the build floor but some section is
                // filled, the column is scanned block by block from scanTop instead.
                if (top < level.getMinBuildHeight() && scanTop != Integer.MIN_VALUE)
                    top = scanDown(chunk, pos, x, z, scanTop, level.getMinBuildHeight());

                int i = lz * 16 + lx;

                // scanDown returns minBuild-1 for an all-air column, which lands here.
                if (top < level.getMinBuildHeight()) {
                    // Void columns still carry the three format flags, so an empty chunk counts as
                    // current format and is not sampled again on every pass.
                    colour[i] = CURRENT_RECORDING;      /* void, noted */
                    tops[i] = VOID;
                    ground[i] = VOID;
                    continue;
                }

                /* Тон : первый видимый блок сверху с цветом, вода считается отдельно */
                int c = 0;
                int topY = top;

                int y = top;
                // The tone search goes at most 32 blocks down and stops above the build floor; if
                // nothing is found, c stays 0, so HAS_COLOUR is clear.
                for (int step = 0; step < 32 && y > level.getMinBuildHeight(); step++, y--) {
                    BlockState state = chunk.getBlockState(pos.set(x, y, z));

                    // Water gets its own tone, and topY is set to the water surface.
                    if (state.getFluidState().is(FluidTags.WATER)) {
                        c = waterColumn(level, chunk, pos, x, y, z);
                        topY = y;
                        break;
                    }

                    // Air is skipped, and so are invisible blocks without fluid; an invisible
                    // block that holds fluid still goes to BlockTint.
                    if (state.isAir()
                            || (state.getRenderShape() == RenderShape.INVISIBLE
                            && state.getFluidState().isEmpty())) continue;

                    int rgb = BlockTint.colour(state, level, pos);
                    // -1 from BlockTint means the block gives no tone, so the search goes on below
                    // it.
                    if (rgb == -1) continue;

                    c = HAS_COLOUR | rgb;
                    topY = y;
                    break;
                }

                colour[i] = RECORDED_V3 | RECORDED_V2 | RECORDED | c;
                // Tops are stored relative to minY in 15 bits; with minY -64 a topY of 70 is
                // stored as 134.
                tops[i] = (short) ((topY - minY) & 0x7FFF);

                /* Ground skips leaves, logs and replaceable blocks, so a tree does not turn into a hill. */
                int y2 = top;
                // Stops at the first block that is not soft or that holds fluid; if all 32 steps
                // pass, y2 ends 32 below top.
                for (int step = 0; step < 32 && y2 > level.getMinBuildHeight(); y2--, step++) {
                    BlockState state = chunk.getBlockState(pos.set(x, y2, z));
                    boolean softGround = state.isAir()
                            || state.is(BlockTags.LEAVES)
                            || state.is(BlockTags.LOGS)
                            || state.canBeReplaced();
                    // Blocks with fluid end the scan, so the ground of a lake is its surface and
                    // gets the WATER bit.
                    if (!softGround || !state.getFluidState().isEmpty()) break;
                }
                boolean water = chunk.getFluidState(pos.set(x, y2, z)).is(FluidTags.WATER);
                // Example: minY -64, y2 62 in water gives 126 | 0x8000.
                ground[i] = (short) (((y2 - minY) & 0x7FFF) | (water ? WATER : 0));
            }
        }

        long k = ChunkPos.asLong(cx, cz);
        /* Пустой снимок не затирает уже записанный рельеф */
        if (blank(ground)) {
            short[] old = store.ground.get(k);
            // An all-void sample never overwrites a chunk already stored with relief; an earlier
            // blank or a missing entry is overwritten.
            if (old != null && !blank(old)) return;
        }

        store.put(k, ground, colour, tops);
        // Marks the chunk's texture for redraw after the store has changed.
        AtlasTextures.dirtyChunk(cx, cz);
    }

    private static int scanDown(
            LevelChunk chunk,
            BlockPos.MutableBlockPos pos, int x, int z, int from, int minBuild) {
        for (int y = from; y >= minBuild; y--)
            if (!chunk.getBlockState(pos.set(x, y, z)).isAir()) return y;
        // minBuild-1 means no block was found, one below the range that record treats as filled.
        return minBuild - 1;
    }

    private static boolean blank(short[] ground) {
        // A missing entry is not blank, so the hole test in onTick fails for it.
        if (ground == null) return false;
        for (short v : ground)
            if ((v & 0x7FFF) != VOID) return false;
        return true;
    }

    /* Тон столбца воды : глубина в битах 24..27, на мелководье просвечивает дно */
    private static int waterColumn(
            ClientLevel level,
            LevelChunk chunk, BlockPos.MutableBlockPos pos,
            int x, int y, int z) {
        // Samples at most 23 blocks below the surface and never reaches the build floor.
        int water = BlockTint.water(level, pos.set(x, y, z));

        int depth = 0;
        int floor = -1;

        for (int d = 1; d < 24 && y - d > level.getMinBuildHeight(); d++) {
            BlockState below = chunk.getBlockState(pos.set(x, y - d, z));

            // Liquid blocks add to the depth; the first block with a tone below them is the floor.
            if (below.getBlock() instanceof LiquidBlock) {
                depth = d;
                continue;
            }

            floor = BlockTint.colour(below, level, pos);
            if (floor != -1) break;

            /* Блок без тона считаем частью толщи */
            depth = d;
        }

        /* Чем глубже, тем хуже видно дно и тем темнее вода */
        float see = Math.max(0f, 0.5f - depth * 0.07f);
        int rgb = floor == -1 ? water : BlockTint.mix(water, floor, see);
        rgb = BlockTint.scale(rgb, 1f - Math.min(depth, 16) * 0.02f);

        // Depth+1 is capped at 15 to fit four bits, so depth 3 is stored as 4.
        return HAS_COLOUR | (Math.min(15, depth + 1) << 24) | rgb;
    }

    private static String worldName(Minecraft mc) {
        // Single-player worlds use their save folder name, multiplayer uses the server entry's
        // address, and anything else falls into "Unknown".
        if (mc.getSingleplayerServer() != null) {
            Path p = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).normalize();
            return "Singleplayer/" + fileSafe(p.getFileName().toString());
        }
        if (mc.getCurrentServer() != null) {
            return "Multiplayer/" + fileSafe(mc.getCurrentServer().ip);
        }
        return "Unknown";
    }

    private static String dimFolder(String dim) {
        // ':' and '/' become '_', so "minecraft:the_nether" becomes "minecraft_the_nether".
        return fileSafe(dim.replace(':', '_').replace('/', '_'));
    }

    /* Заменяет символы, недопустимые в имени папки */
    static String fileSafe(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Control characters and reserved path characters become '_'.
            sb.append(c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
        }
        // Хвостовые точка и пробел Windows всё равно срезает молча
        String out = sb.toString().strip();
        while (out.endsWith(".")) out = out.substring(0, out.length() - 1);
        return out.isEmpty() ? "_" : out;
    }

    private static Path root() {
        // The same root holds every world's folders; key and dimensionDirectory resolve inside it.
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("azeotrope").resolve("world-map");
    }

    static Path dimensionDirectory(Minecraft mc) {
        // Gives the same folder that open builds from key for the current level.
        return root().resolve(worldName(mc)).resolve(dimFolder(mc.level.dimension().location().toString()));
    }

    /** Ключ старой плоской раскладки : azeotrope/atlas/<key>.bin.gz. */
    private static String legacyKey(Minecraft mc) {
        String name;
        // Reads the static dimension, so it must run after onTick has assigned it, as it does
        // before open calls migrate.
        if (mc.getSingleplayerServer() != null) {
            Path p = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).normalize();
            name = "sp_" + p.getFileName().toString();
        } else if (mc.getCurrentServer() != null) {
            name = "mp_" + mc.getCurrentServer().ip;
        } else {
            name = "unknown";
        }
        // Keeps only [A-Za-z0-9._-] in the world part; the dimension keeps '/', which nests the
        // legacy path.
        return name.replaceAll("[^A-Za-z0-9._-]", "_") + "/" + dimension.replace(':', '_');
    }

    /**
     * In-memory form of a sheet file; LinkedHashMaps keep the file's order when merged.
     */
    private record Sheet(int minY,
                         Map<Long, short[]> ground, Map<Long, int[]> colour, Map<Long, short[]> top,
                         Map<Integer, MapLayers.Beacon> beacons, List<MapLayers.Area> areas,
                         Map<Long, MapLayers.Site> sites) {
        static Sheet empty(int minY) {
            return new Sheet(minY, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(),
                    new LinkedHashMap<>(), new ArrayList<>(), new LinkedHashMap<>());
        }
    }

    /** Метка : старый атлас уже перенесён в эту папку. */
    private static final String MIGRATED = "migrated.txt";

    /**
     * Один раз переносит атлас из старой плоской раскладки; старый файл
     * только читается.
     */
    private static void migrate(Minecraft mc, ClientLevel level) {
        // The marker lives in the new folder; it is written only after a successful copy, so a
        // failed migration is tried again on the next open.
        Path marker = store.dir.resolve(MIGRATED);
        Path legacy = mc.gameDirectory.toPath()
                .resolve("azeotrope").resolve("atlas").resolve(legacyKey(mc) + ".bin.gz");
        if (Files.exists(marker) || !Files.exists(legacy)) return;

        try (InputStream in = Files.newInputStream(legacy)) {
            Sheet sheet = readSheet(in, store.minY);
            for (var e : sheet.ground().entrySet()) {
                long k = e.getKey();
                store.ensure(AtlasStore.regionOfChunk(k));
                // Chunks already in the store win over legacy ones.
                if (store.ground.containsKey(k)) continue; // своя свежее
                store.put(k, e.getValue(),
                        sheet.colour().getOrDefault(k, new int[256]),
                        sheet.top().getOrDefault(k, e.getValue().clone()));
            }
            MapLayers.mergeHere(sheet.beacons(), sheet.areas(), sheet.sites());
            store.save();
            store.writeLayers();

            Files.createDirectories(store.dir);
            Files.writeString(marker, "Перенесено из " + legacy.getFileName() + "\n");
            Azeotrope.LOG.info("Atlas: migrated {} chunks from {}", sheet.ground().size(), legacy);
        } catch (IOException e) {
            Azeotrope.LOG.warn("Atlas: cannot migrate {}", legacy, e);
        }
    }

    /**
     * Читает атлас любой из трёх версий формата, перекладывая высоты на
     * {@code wantMinY} ({@code Integer.MIN_VALUE} — оставить сохранённое дно).
     */
    private static Sheet readSheet(InputStream raw, int wantMinY) throws IOException {
        // Per chunk: key, 256 ground shorts, then data that depends on the version; layers follow
        // the chunks except in version 1.
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
            int magic = in.readInt();
            // An unknown header gives an empty sheet instead of an exception.
            if (magic != MAGIC_V1 && magic != MAGIC_V2 && magic != MAGIC_V3) {
                return Sheet.empty(wantMinY == Integer.MIN_VALUE ? 0 : wantMinY);
            }
            int savedMin = in.readInt();
            int target = wantMinY == Integer.MIN_VALUE ? savedMin : wantMinY;
            Sheet sheet = Sheet.empty(target);

            int n = in.readInt();
            // A count outside 0..4,000,000 gives a sheet with no chunks and no layers.
            if (n < 0 || n > 4_000_000) return sheet;
            for (int i = 0; i < n; i++) {
                long k = in.readLong();
                short[] g = new short[256];
                for (int j = 0; j < g.length; j++) g[j] = rebase(in.readShort(), savedMin, target);
                sheet.ground().put(k, g);

                if (magic == MAGIC_V2) {
                    // Version 2 has an optional byte per column: the low 6 bits are a MapColor id
                    // and, for water, the top 2 bits are depth-1; bits 10 give depth 3.
                    if (in.readBoolean()) {
                        byte[] b = new byte[256];
                        in.readFully(b);
                        int[] c = new int[b.length];
                        for (int j = 0; j < b.length; j++) {
                            int id = b[j] & 0x3F;
                            /* В версии 2 глубина воды лежит в двух старших битах байта */
                            int depth = id == MapColor.WATER.id ? ((b[j] >> 6) & 3) + 1 : 0;
                            // Id 0 means no tone, so the column stays 0.
                            c[j] = id == 0 ? 0 : HAS_COLOUR | (depth << 24) | MapColor.byId(id).col;
                        }
                        /* Верха в версии 2 не было */
                        sheet.colour().put(k, c);
                    }
                } else if (magic == MAGIC_V3) {
                    // Version 3 stores 256 colour ints with their flags, then 256 top shorts
                    // rebased like ground.
                    int[] c = new int[256];
                    for (int j = 0; j < c.length; j++) c[j] = in.readInt();
                    short[] t = new short[256];
                    for (int j = 0; j < t.length; j++) t[j] = rebase(in.readShort(), savedMin, target);
                    sheet.colour().put(k, c);
                    sheet.top().put(k, t);
                }
            }

            /* Слои пишутся начиная с версии 2 */
            if (magic != MAGIC_V1) {
                MapLayers.read(in, sheet.beacons(), sheet.areas(), sheet.sites());
            }
            return sheet;
        }
    }

    /** Старые листы хранили высоту от своего дна мира, перекладываем на текущее. */
    private static short rebase(short v, int savedMin, int target) {
        // Only the low 15 bits are moved; the WATER bit is kept. With savedMin -64 and target 0, a
        // stored 100 (y=36) becomes 36.
        int raw = v & 0xFFFF;
        int y = ((raw & 0x7FFF) + savedMin - target);
        return (short) ((y & 0x7FFF) | (raw & 0x8000));
    }

    /** Весь атлас одним сжатым куском в формате версии 3. */
    public static byte[] export() {
        if (store == null) return new byte[0];
        // Loads every region so the export covers the disk, not just what is in memory.
        store.ensureAll();

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(buf))) {
            out.writeInt(MAGIC_V3);
            out.writeInt(store.minY);
            out.writeInt(store.ground.size());
            for (var e : store.ground.long2ObjectEntrySet()) {
                long k = e.getLongKey();
                out.writeLong(k);
                for (short v : e.getValue()) out.writeShort(v);
                // Missing colour is written as zeros and a missing top as the ground value, the
                // same fallbacks readSheet and migrate use.
                int[] c = store.colour.get(k);
                for (int j = 0; j < 256; j++) out.writeInt(c == null ? 0 : c[j]);
                short[] t = store.top.get(k);
                for (int j = 0; j < 256; j++)
                    out.writeShort(t == null ? e.getValue()[j] : t[j]);
            }
            // Layers follow the chunks, as readSheet expects for versions after 1.
            MapLayers.write(out);
        } catch (IOException ex) {
            Azeotrope.LOG.warn("Atlas: cannot export", ex);
            return new byte[0];
        }
        return buf.toByteArray();
    }

    /**
     * Вливает чужой атлас в измерение {@code dim}.
     *
     * @return {@code [чанков_добавлено, подписей_добавлено]}, при ошибке {@code [-1, 0]}
     */
    public static int[] importBlob(String dim, byte[] blob) {
        Minecraft mc = Minecraft.getInstance();
        // Returns zero counts when no world or store is open; [-1, 0] is kept for read or write
        // failures.
        if (mc.level == null || store == null) return new int[]{0, 0};
        try {
            boolean here = dim.equals(dimension);
            // Another dimension gets a temporary store at its own folder, built with the current
            // level's build floor.
            AtlasStore target = here ? store
                    : new AtlasStore(root().resolve(worldName(mc)).resolve(dimFolder(dim)), mc.level.getMinBuildHeight());
            // Incoming heights are rebased to the target store's minY.
            Sheet theirs = readSheet(new ByteArrayInputStream(blob), target.minY);

            int chunks = 0;
            for (var e : theirs.ground().entrySet()) {
                long k = e.getKey();
                target.ensure(AtlasStore.regionOfChunk(k));

                int[] c = theirs.colour().getOrDefault(k, new int[256]);
                short[] t = theirs.top().getOrDefault(k, e.getValue().clone());

                // New chunks are added whole; for known ones the local ground is always kept.
                if (!target.ground.containsKey(k)) {
                    target.put(k, e.getValue(), c, t);
                    chunks++;
                } else {
                    /* Чужой тон берём, только если своего нет, а у них есть */
                    int[] mine = target.colour.get(k);
                    // Only column 0 is tested; their colour and top replace ours only when ours
                    // lacks a tone there and theirs has one.
                    if ((mine != null && (mine[0] & HAS_COLOUR) != 0)
                            || (c[0] & HAS_COLOUR) == 0) {
                        continue;
                    }
                    target.put(k, target.ground.get(k), c, t);
                }
                // Textures exist only for the open dimension.
                if (here) AtlasTextures.dirtyChunk(ChunkPos.getX(k), ChunkPos.getZ(k));
            }

            int layers;
            if (here) {
                layers = MapLayers.mergeHere(theirs.beacons(), theirs.areas(), theirs.sites());
                layersChanged = true;
                store.writeLayers();
            } else {
                // Дописываем в слои чужого измерения, а не топчем их свежим списком
                Map<Integer, MapLayers.Beacon> beacons = new LinkedHashMap<>();
                List<MapLayers.Area> areas = new ArrayList<>();
                Map<Long, MapLayers.Site> sites = new LinkedHashMap<>();
                // Read, merge and rewrite the other dimension's layers file, so its existing
                // layers stay in it.
                Path lf = target.dir.resolve("layers.bin.gz");
                if (Files.exists(lf)) {
                    try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(lf)))) {
                        MapLayers.read(in, beacons, areas, sites);
                    }
                }
                layers = MapLayers.mergeInto(beacons, areas, sites, theirs.beacons(), theirs.areas(), theirs.sites());
                writeLayersFile(lf, beacons, areas, sites);
            }
            // Saves the target store's chunks; for the open store, layers were written just above.
            target.save();
            return new int[]{chunks, layers};
        } catch (IOException | RuntimeException ex) {
            Azeotrope.LOG.warn("Atlas: cannot import map record", ex);
            return new int[]{-1, 0};
        }
    }

    private static void writeLayersFile(Path lf, Map<Integer, MapLayers.Beacon> beacons,
                                        List<MapLayers.Area> areas, Map<Long, MapLayers.Site> sites) throws IOException {
        // Overwrites the file with exactly the given layers; the parent folder is created if
        // absent.
        Files.createDirectories(lf.getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(lf)))) {
            MapLayers.write(out, beacons.values(), areas, sites.values());
        }
    }

    /**
     * Добавляет места в слои измерения {@code dim}.
     *
     * @return скольких мест там ещё не было.
     */
    public static int addSites(String dim, List<MapSitesPayload.Site> in) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || store == null) return 0;
        List<MapLayers.Site> sites = new ArrayList<>();
        // Payload sites are turned into layer sites with the same x, z and icon.
        for (MapSitesPayload.Site s : in) sites.add(new MapLayers.Site(s.x(), s.z(), s.icon()));

        if (dim.equals(dimension)) {
            // For the open dimension the live site map is updated and the layers are written at
            // once.
            int added = MapLayers.addSites(MapLayers.siteMap(), sites);
            store.writeLayers();
            return added;
        }
        try {
            // Other dimensions get a read-merge-write of their layers file, as importBlob does.
            Path lf = root().resolve(worldName(mc)).resolve(dimFolder(dim)).resolve("layers.bin.gz");
            Map<Integer, MapLayers.Beacon> beacons = new LinkedHashMap<>();
            List<MapLayers.Area> areas = new ArrayList<>();
            Map<Long, MapLayers.Site> known = new LinkedHashMap<>();
            if (Files.exists(lf)) {
                try (DataInputStream din = new DataInputStream(new GZIPInputStream(Files.newInputStream(lf)))) {
                    MapLayers.read(din, beacons, areas, known);
                }
            }
            int added = MapLayers.addSites(known, sites);
            writeLayersFile(lf, beacons, areas, known);
            return added;
        } catch (IOException | RuntimeException ex) {
            Azeotrope.LOG.warn("Atlas: cannot add map sites for {}", dim, ex);
            return 0;
        }
    }
}
