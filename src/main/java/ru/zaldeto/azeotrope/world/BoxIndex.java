/*
 * Keeps, for each level, a saved set of packed positions of sealed black boxes plus a second set
 * of those flagged near the surface. Chunk loads scan for sealed boxes and push them into a shared
 * queue, which the next server tick drains into the matching level's index. Queries walk the whole
 * set and drop entries whose loaded block is no longer a sealed box, so stale entries live on only
 * while their chunk is unloaded. Both sets are saved and loaded as long arrays.
 */
package ru.zaldeto.azeotrope.world;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.BlackBoxBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;

/**
 * Где в мире лежат запечатанные чёрные ящики. Ящики вносятся при загрузке
 * чанков; вскрытые вычищаются при запросах, если их чанк загружен.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class BoxIndex extends SavedData {

    public static final String NAME = "azeotrope_boxes";

    /**
     * Positions are packed with BlockPos.asLong; remove clears an entry from both sets.
     */
    private final LongOpenHashSet boxes = new LongOpenHashSet();

    /** Ящики, лежащие у поверхности. */
    private final LongOpenHashSet surface = new LongOpenHashSet();

    private record Found(ResourceKey<Level> level, long pos, boolean surface) {}
    /**
     * The queue is concurrent because the chunk-load handler fills it and the server tick drains
     * it. Each entry carries its dimension because one static queue serves every level.
     */
    private static final ConcurrentLinkedQueue<Found> QUEUE = new ConcurrentLinkedQueue<>();

    public static SavedData.Factory<BoxIndex> factory() {
        return new SavedData.Factory<>(BoxIndex::new, BoxIndex::load, null);
    }

    public static BoxIndex get(ServerLevel level) {
        // Loads the index from the level's data storage under NAME, or creates an empty one the
        // first time.
        return level.getDataStorage().computeIfAbsent(factory(), NAME);
    }

    /** Чёрный ящик, который ещё не вскрыт. */
    public static boolean sealed(BlockState state) {
        return state.is(AzBlocks.BLACK_BOX.get()) && !state.getValue(BlackBoxBlock.OPENED);
    }

    public void add(BlockPos pos, boolean onSurface) {
        boolean changed = boxes.add(pos.asLong());
        // changed becomes true only when a set really changes, so re-adding a known box with the
        // same surface flag leaves the data clean. A box that is no longer near the surface is
        // taken out of surface.
        changed |= onSurface ? surface.add(pos.asLong()) : surface.remove(pos.asLong());
        if (changed) setDirty();
    }

    public void remove(BlockPos pos) {
        surface.remove(pos.asLong());
        // Only a change to boxes marks the data dirty.
        if (boxes.remove(pos.asLong())) setDirty();
    }

    public boolean onSurface(BlockPos pos) {
        return surface.contains(pos.asLong());
    }

    /** Лежит ли позиция не ниже двух блоков под верхом столбца. */
    public static boolean exposed(LevelReader level, BlockPos pos) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        // For example, with a heightmap top of 70, positions at y 68 and above count as exposed.
        return pos.getY() >= top - 2;
    }

    /**
     * Ближайший ящик в пределах {@code maxDist}; при {@code spherical = false}
     * высота не учитывается. Вскрытые ящики в загруженных чанках вычищаются,
     * делается до четырёх попыток.
     */
    @Nullable
    public BlockPos nearest(ServerLevel level, BlockPos from, double maxDist, boolean spherical) {
        for (int attempt = 0; attempt < 4; attempt++) {
            long best = Long.MIN_VALUE;
            // bestSq starts at maxDist² and the comparison uses <=, so a box exactly at maxDist is
            // kept. Among equal distances, the one met last in iteration wins.
            double bestSq = maxDist * maxDist;
            var it = boxes.iterator();
            while (it.hasNext()) {
                long p = it.nextLong();
                double dx = BlockPos.getX(p) - from.getX();
                double dz = BlockPos.getZ(p) - from.getZ();
                double dy = spherical ? BlockPos.getY(p) - from.getY() : 0;
                double sq = dx * dx + dy * dy + dz * dz;
                if (sq <= bestSq) {
                    bestSq = sq;
                    best = p;
                }
            }
            if (best == Long.MIN_VALUE) return null;
            BlockPos pos = BlockPos.of(best);
            // В незагруженном чанке проверить нельзя — верим индексу.
            if (!level.isLoaded(pos) || sealed(level.getBlockState(pos))) return pos;
            // An opened or replaced box in a loaded chunk is removed and the search runs again.
            // After four such removals null is returned, even if sealed boxes remain.
            remove(pos);
        }
        return null;
    }

    /**
     * Все в горизонтальном радиусе, не больше {@code limit}, ближние первыми.
     */
    public List<BlockPos> within(ServerLevel level, BlockPos from, double radius, int limit) {
        List<long[]> found = new ArrayList<>();
        double max = radius * radius;
        var it = boxes.iterator();
        while (it.hasNext()) {
            long p = it.nextLong();
            // Long arithmetic keeps the squares from overflowing int: a 50,000-block gap squares
            // to 2.5·10⁹.
            long dx = BlockPos.getX(p) - from.getX();
            long dz = BlockPos.getZ(p) - from.getZ();
            long sq = dx * dx + dz * dz;
            if (sq <= max) found.add(new long[] {sq, p});
        }
        found.sort(java.util.Comparator.comparingLong(a -> a[0]));

        List<BlockPos> out = new ArrayList<>();
        for (long[] e : found) {
            BlockPos pos = BlockPos.of(e[1]);
            // Stale entries are checked and removed only until limit is reached; entries past that
            // point wait for a later query.
            if (level.isLoaded(pos) && !sealed(level.getBlockState(pos))) {
                remove(pos);
            } else {
                out.add(pos);
                if (out.size() >= limit) break;
            }
        }
        return out;
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        // The dimension key is captured so the tick handler can find the level again. A box counts
        // as surface when its y is at least the column's heightmap value minus one, read with
        // chunk-local x and z (coordinate & 15); exposed allows two below the top instead.
        ResourceKey<Level> key = level.dimension();
        // Индексируются только запечатанные ящики; запись откладывается до тика сервера.
        chunk.findBlocks(BoxIndex::sealed, (pos, state) ->
                QUEUE.add(new Found(key, pos.asLong(),
                        pos.getY() >= chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                pos.getX() & 15, pos.getZ() & 15) - 1)));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (QUEUE.isEmpty()) return;
        net.minecraft.server.MinecraftServer server = event.getServer();

        Found found;
        // Polling until the queue is empty also handles entries queued during the loop. Entries
        // for a level the server no longer has are dropped.
        while ((found = QUEUE.poll()) != null) {
            ServerLevel level = server.getLevel(found.level());
            if (level != null) get(level).add(BlockPos.of(found.pos()), found.surface());
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Positions are stored as raw packed longs, so the BlockPos.asLong packing must stay the
        // same for saved data to read back.
        tag.putLongArray("boxes", boxes.toLongArray());
        tag.putLongArray("surface", surface.toLongArray());
        return tag;
    }

    private static BoxIndex load(CompoundTag tag, HolderLookup.Provider registries) {
        var index = new BoxIndex();
        // A missing key reads as an empty array, which gives an empty set.
        for (long p : tag.getLongArray("boxes")) index.boxes.add(p);
        for (long p : tag.getLongArray("surface")) index.surface.add(p);
        return index;
    }
}
