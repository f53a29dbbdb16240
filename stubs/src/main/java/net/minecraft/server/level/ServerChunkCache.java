// Stand-in for Minecraft's ServerChunkCache: the server level's loaded chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final Set<BlockPos> changed = new LinkedHashSet<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return level.getChunkIfLoaded(x, z);
    }

    /** A block (and its block entity) changed in a way the clients must be sent. */
    public void blockChanged(BlockPos pos) {
        changed.add(pos.immutable());
    }

    /** Glue: the blocks changed since the client last took them (what the host's block update packets carry). */
    public List<BlockPos> takeChangedBlocks() {
        List<BlockPos> out = new ArrayList<>(changed);
        changed.clear();
        return out;
    }
}
