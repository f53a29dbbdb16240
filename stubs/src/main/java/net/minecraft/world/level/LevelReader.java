// Stand-in for Minecraft's LevelReader: reads a level (blocks, chunks, heights, light).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    boolean hasChunk(int chunkX, int chunkZ);

    boolean isClientSide();

    int getHeight(Heightmap.Types type, int x, int z);

    int getSkyDarken();

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunkAt(pos.getX(), pos.getZ());
    }

    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /**
     * Minecraft returns 15 beyond the horizontal world border; this stub has no such check and
     * reads raw brightness everywhere.
     */
    default int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, getSkyDarken());
    }
}
