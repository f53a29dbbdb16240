// Stand-in for Minecraft's LevelChunk: the placed block states and block entities of one chunk of a level.
// Blocks nobody placed come from the level's ground generator and are not stored.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Highest y at which something was placed in each column (x + 16 * z), or MIN_VALUE. */
    private final int[] topPlaced = new int[256];

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        Arrays.fill(topPlaced, Integer.MIN_VALUE);
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = placed.get(pos);
        return state != null ? state : level.generatedState(pos.getX(), pos.getY(), pos.getZ());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Every placed block (not the generated ground) as an unmodifiable view. */
    public Map<BlockPos, BlockState> placedBlocks() {
        return Collections.unmodifiableMap(placed);
    }

    private void store(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        if (state == level.generatedState(pos.getX(), pos.getY(), pos.getZ())) {
            placed.remove(key);
        } else {
            placed.put(key, state);
            int column = (pos.getX() & 15) + 16 * (pos.getZ() & 15);
            if (!state.isAir()) topPlaced[column] = Math.max(topPlaced[column], pos.getY());
        }
    }

    /**
     * Puts a state and runs the host's side effects: the old block's onRemove, the new block's onPlace and
     * the block entity of an EntityBlock. Returns the old state, or null when nothing changed.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        // Minecraft also updates stored heightmaps and light here; this stub keeps neither, and
        // getHeight scans instead.
        store(pos, state);
        if (!level.isClientSide) {
            old.onRemove(level, pos, state, movedByPiston);
        } else if (old.hasBlockEntity() && !old.is(state.getBlock())) {
            removeBlockEntity(pos);
        }
        if (!getBlockState(pos).is(state.getBlock())) return null;
        if (!level.isClientSide) state.onPlace(level, pos, old, movedByPiston);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state);
                if (be != null) addAndRegisterBlockEntity(be);
            } else {
                be.setBlockState(state);
                level.updateBlockEntityTicker(be);
            }
        }
        setUnsaved(true);
        return old;
    }

    /** The block entity there; made on demand when the block carries one and it is missing. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Minecraft's one-argument getBlockEntity only checks and gives null; this one makes the
        // entity.
        BlockEntity be = blockEntities.get(pos);
        if (be == null) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                be = entityBlock.newBlockEntity(pos.immutable(), state);
                if (be != null) addAndRegisterBlockEntity(be);
            }
        }
        return be;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    public void addAndRegisterBlockEntity(BlockEntity be) {
        setBlockEntity(be);
        level.updateBlockEntityTicker(be);
        level.addFreshBlockEntity(be);
    }

    public void setBlockEntity(BlockEntity be) {
        // Minecraft first checks that the block here can hold a block entity; this stub does not.
        BlockPos pos = be.getBlockPos();
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
            level.updateBlockEntityTicker(be);
        }
    }

    /** The y above the highest block of the column (local x, z 0..15) that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int wx = chunkPos.getMinBlockX() + (x & 15);
        int wz = chunkPos.getMinBlockZ() + (z & 15);
        int top = Math.max(topPlaced[(x & 15) + 16 * (z & 15)], level.generatedTop());
        top = Math.min(top, getMaxBuildHeight() - 1);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int y = top; y >= getMinBuildHeight(); y--) {
            // Minecraft's chunk getHeight gives one less: the top block's own y, or the minimum
            // minus one.
            if (type.isOpaque().test(getBlockState(at.set(wx, y, wz)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    /** Every block of the chunk, generated or placed, that the predicate accepts. */
    public void findBlocks(Predicate<BlockState> predicate, BiConsumer<BlockPos, BlockState> output) {
        int genTop = level.generatedTop();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = getMinBuildHeight(); y <= genTop; y++) {
                    BlockPos pos = new BlockPos(chunkPos.getMinBlockX() + x, y, chunkPos.getMinBlockZ() + z);
                    if (placed.containsKey(pos)) continue;
                    BlockState state = level.generatedState(pos.getX(), y, pos.getZ());
                    if (predicate.test(state)) output.accept(pos, state);
                }
            }
        }
        for (Map.Entry<BlockPos, BlockState> e : new HashMap<>(placed).entrySet()) {
            if (predicate.test(e.getValue())) output.accept(e.getKey(), e.getValue());
        }
    }

    /** Index of the highest 16-high section that holds anything but air, or -1. */
    public int getHighestFilledSectionIndex() {
        int top = Integer.MIN_VALUE;
        if (level.generatedTop() >= getMinBuildHeight()) top = level.generatedTop();
        for (Map.Entry<BlockPos, BlockState> e : placed.entrySet()) {
            if (!e.getValue().isAir()) top = Math.max(top, e.getKey().getY());
        }
        return top == Integer.MIN_VALUE ? -1 : getSectionIndex(top);
    }
}
