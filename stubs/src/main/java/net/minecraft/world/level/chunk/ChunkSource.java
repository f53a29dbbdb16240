// Stand-in for Minecraft's ChunkSource: hands out a level's loaded chunks.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
    /** The chunk when it is loaded, else null. */
    public abstract LevelChunk getChunkNow(int x, int z);

    public boolean hasChunk(int x, int z) {
        return getChunkNow(x, z) != null;
    }
}
