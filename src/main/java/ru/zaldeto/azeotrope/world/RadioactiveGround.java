/*
 * Keeps per-level saved data for radioactive ground: positions of manganese crust blocks grouped
 * by chunk, and coarse-dirt positions waiting to turn back into grass. settle lays dust at a cell,
 * strips grass, grows crust and records both kinds of position; removed drops a crust position
 * when its block goes. at sums the crust background near a point, and radiationAt adds Fallout's
 * value to it. recover uses radiationAt on each call to decide whether a scarred spot may start or
 * keep its regrowth countdown. Every change calls setDirty so save writes it out, and load
 * rebuilds the chunk groups from a flat list.
 */
package ru.zaldeto.azeotrope.world;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

import ru.zaldeto.azeotrope.block.ManganeseCrustBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;

//Данные мира: блоки марганцевой корки по чанкам и земля, ждущая возврата травы.
public final class RadioactiveGround extends SavedData {
    /**
     * Key under which the level's data storage files this object.
     */
    private static final String NAME = "azeotrope_radioactive_ground";
    /**
     * Radius in blocks of crust influence; at uses it both to pick chunks and to cut off and
     * weight each crust block.
     */
    public static final int REACH = 6;
    /**
     * Clean ticks needed before grass returns; 1200 ticks is one minute at the normal 20 ticks per
     * second.
     */
    public static final long REGROW_TICKS = 1200;
    /**
     * Chunk key (ChunkPos.asLong) to the packed BlockPos longs of crust blocks in that chunk, so
     * at only scans chunks within REACH.
     */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> crust = new Long2ObjectOpenHashMap<>();
    /**
     * Packed soil position to the game time since which it has been clean, or -1 while the
     * countdown is stopped.
     */
    private final Long2LongOpenHashMap recovery = new Long2LongOpenHashMap();

    /**
     * Returns the level's single instance, loading it from disk or creating an empty one on first
     * use.
     */
    public static RadioactiveGround get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(RadioactiveGround::new,
                RadioactiveGround::load, null), NAME);
    }

    /**
     * Adds a crust position to its chunk set and creates the set on demand; a position already
     * present is not added twice, but the data is still marked dirty.
     */
    private void mark(BlockPos pos) {
        this.crust.computeIfAbsent(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4),
                key -> new LongOpenHashSet()).add(pos.asLong());
        this.setDirty();
    }

    /**
     * Drops a crust position. The data is marked dirty only if the position was stored, and an
     * emptied set is removed so that crust.isEmpty in hasSources means no crust is tracked.
     */
    public static void removed(ServerLevel level, BlockPos pos) {
        RadioactiveGround data = get(level);
        long key = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        LongOpenHashSet set = data.crust.get(key);
        if (set != null && set.remove(pos.asLong())) {
            if (set.isEmpty()) {
                data.crust.remove(key);
            }
            data.setDirty();
        }
    }

    //Фон от корки в радиусе REACH; учитываются только загруженные чанки.
    public static int at(ServerLevel level, BlockPos pos) {
        RadioactiveGround data = get(level);
        double total = 0.0;
        // The chunk range covers REACH on each side; the arithmetic shift floors, so x = -3 gives
        // chunks (-9 >> 4) = -1 through (3 >> 4) = 0.
        for (int chunkX = (pos.getX() - REACH) >> 4; chunkX <= (pos.getX() + REACH) >> 4; chunkX++) {
            for (int chunkZ = (pos.getZ() - REACH) >> 4; chunkZ <= (pos.getZ() + REACH) >> 4; chunkZ++) {
                // getChunkNow gives null for a chunk that is not loaded, and the chunk is then
                // skipped without being loaded.
                if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                    continue;
                }
                LongOpenHashSet set = data.crust.get(ChunkPos.asLong(chunkX, chunkZ));
                if (set == null) {
                    continue;
                }
                for (long packed : set) {
                    BlockPos crustPos = BlockPos.of(packed);
                    double distance = Math.sqrt(crustPos.distSqr(pos));
                    // Positions at or beyond REACH add nothing, which matches the weight reaching
                    // zero there.
                    if (distance >= REACH) {
                        continue;
                    }
                    //устаревшая запись без блока корки фона не даёт
                    BlockState crustState = level.getBlockState(crustPos);
                    if (!crustState.is(AzBlocks.MANGANESE_CRUST.get())) {
                        continue;
                    }
                    // The weight falls linearly to zero at REACH and is then squared; a 4-layer
                    // crust 3 blocks away gives 160 * 4 * 0.5 * 0.5 = 160.
                    double weight = 1.0 - distance / REACH;
                    total += 160 * crustState.getValue(ManganeseCrustBlock.LAYERS) * weight * weight;
                }
            }
        }
        // The sum is truncated to int and capped at 10000.
        return (int) Math.min(10000, total);
    }

    //Оседание пыли: убирает траву, превращает дёрн в грубую землю, а от 4000 наращивает корку.
    public static void settle(ServerLevel level, BlockPos cell, int inAir) {
        if (inAir < 1000 || !level.hasChunkAt(cell)) {
            return;
        }
        RadioactiveGround data = get(level);
        BlockState state = level.getBlockState(cell);
        BlockPos under = cell.below();
        if (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN)) {
            level.removeBlock(cell, false);
            // State is read again so the crust check below sees the air left behind.
            state = level.getBlockState(cell);
        }
        if (level.getBlockState(under).is(Blocks.GRASS_BLOCK)) {
            level.setBlock(under, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
            // -1 keeps recover from counting until the spot is clean.
            data.recovery.put(under.asLong(), -1L);
            data.setDirty();
        }
        if (inAir >= 4000) {
            if (state.is(AzBlocks.MANGANESE_CRUST.get())) {
                int layers = state.getValue(ManganeseCrustBlock.LAYERS);
                if (layers < 8) {
                    level.setBlock(cell, state.setValue(ManganeseCrustBlock.LAYERS, layers + 1), Block.UPDATE_ALL);
                }
                // The position is marked even at the 8-layer limit; the set keeps a position only
                // once.
                data.mark(cell);
            } else if (state.isAir() && level.getBlockState(under).isSolidRender(level, under)) {
                level.setBlock(cell, AzBlocks.MANGANESE_CRUST.get().defaultBlockState(), Block.UPDATE_ALL);
                data.mark(cell);
            }
        }
    }

    //Суммарный фон: пятна Fallout и корка, не выше 10000.
    public static int radiationAt(ServerLevel level, BlockPos pos) {
        // at alone can return up to 10000, so the sum is capped again.
        return Math.min(10000, Fallout.at(level, pos) + at(level, pos));
    }

    /**
     * True when Fallout reports spots or when any crust position is tracked, including entries
     * whose block is gone.
     */
    public static boolean hasSources(ServerLevel level) {
        return Fallout.get(level).hasSpots()
                || !get(level).crust.isEmpty();
    }

    //Помечает землю, на которой позже должна вернуться трава.
    public static void scar(ServerLevel level, BlockPos ground) {
        RadioactiveGround data = get(level);
        data.recovery.put(ground.asLong(), -1L);
        data.setDirty();
    }

    //Трава возвращается после REGROW_TICKS чистого времени при свете от 9 и пустом блоке сверху.
    //Пока место грязное, отсчёт сброшен.
    public static void recover(ServerLevel level) {
        RadioactiveGround data = get(level);
        ObjectIterator<Long2LongMap.Entry> iterator = data.recovery.long2LongEntrySet().fastIterator();
        while (iterator.hasNext()) {
            Long2LongMap.Entry entry = iterator.next();
            BlockPos soil = BlockPos.of(entry.getLongKey());
            if (!level.hasChunkAt(soil)) {
                continue;
            }
            //здесь уже не грубая земля — запись больше не нужна
            if (!level.getBlockState(soil).is(Blocks.COARSE_DIRT)) {
                iterator.remove();
                data.setDirty();
                continue;
            }
            //грязно здесь — отсчёт стоит
            BlockPos at = soil.above();
            // Crust directly above, or a combined level of 1000 or more, counts as dirty.
            if (level.getBlockState(at).is(AzBlocks.MANGANESE_CRUST.get())
                    || radiationAt(level, at) >= 1000) {
                if (entry.getLongValue() != -1) {
                    entry.setValue(-1);
                    data.setDirty();
                }
                continue;
            }
            // The first clean pass records the current game time as the start of the countdown.
            if (entry.getLongValue() < 0) {
                entry.setValue(level.getGameTime());
                data.setDirty();
                continue;
            }
            // Example: a spot clean since tick 5000 turns to grass on the first pass at tick 6200
            // or later with light at least 9 above and air above; otherwise the entry stays and is
            // checked again.
            if (level.getGameTime() - entry.getLongValue() >= REGROW_TICKS
                    && level.getMaxLocalRawBrightness(at) >= 9 && level.getBlockState(at).isAir()) {
                level.setBlock(soil, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                iterator.remove();
                data.setDirty();
            }
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The chunk sets are flattened into one set; chunk keys are not saved because load derives
        // them again from each position.
        LongOpenHashSet all = new LongOpenHashSet();
        for (LongOpenHashSet set : this.crust.values()) {
            all.addAll(set);
        }
        tag.putLongArray("crust", all.toLongArray());
        // Each recovery entry is stored as its packed position and its countdown start, -1
        // included.
        ListTag grass = new ListTag();
        for (Long2LongMap.Entry entry : this.recovery.long2LongEntrySet()) {
            CompoundTag t = new CompoundTag();
            t.putLong("pos", entry.getLongKey());
            t.putLong("cleanSince", entry.getLongValue());
            grass.add(t);
        }
        tag.put("grass", grass);
        tag.putInt("version", 1);
        return tag;
    }

    public static RadioactiveGround load(CompoundTag tag, HolderLookup.Provider registries) {
        RadioactiveGround data = new RadioactiveGround();
        for (long packed : tag.getLongArray("crust")) {
            // mark puts each position back into its chunk set.
            data.mark(BlockPos.of(packed));
        }
        // getList with the compound type yields only compound entries, so the cast below holds.
        for (Tag raw : tag.getList("grass", CompoundTag.TAG_COMPOUND)) {
            CompoundTag cur = (CompoundTag) raw;
            data.recovery.put(cur.getLong("pos"), cur.getLong("cleanSince"));
        }
        return data;
    }
}
