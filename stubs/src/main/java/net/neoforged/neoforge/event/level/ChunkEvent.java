// Stand-in for NeoForge's ChunkEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
    private final ChunkAccess chunk;

    protected ChunkEvent(ChunkAccess chunk) {
        this.chunk = chunk;
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    // The level of a loaded chunk; null for a chunk that belongs to no level.
    @Nullable
    public LevelAccessor getLevel() {
        return chunk instanceof LevelChunk levelChunk ? levelChunk.getLevel() : null;
    }

    // Posted when a chunk is loaded into a level (newChunk: it was just made).
    public static class Load extends ChunkEvent {
        /**
         * newChunk is ignored here, unlike NeoForge, which keeps it.
         */
        public Load(ChunkAccess chunk, boolean newChunk) {
            super(chunk);
        }
    }
}
