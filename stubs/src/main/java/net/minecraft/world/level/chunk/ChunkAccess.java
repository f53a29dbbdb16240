// Stand-in for Minecraft's ChunkAccess: a 16x16 column of a level, with attachments.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class ChunkAccess extends AttachmentHolder implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    /**
     * This stub only stores the flag and gives no isUnsaved to read it back, which Minecraft's
     * ChunkAccess has.
     */
    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
