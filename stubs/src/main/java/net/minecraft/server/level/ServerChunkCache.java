// Stand-in for Minecraft's ServerChunkCache: the server level's loaded chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return level.getChunkIfLoaded(x, z);
    }
}
