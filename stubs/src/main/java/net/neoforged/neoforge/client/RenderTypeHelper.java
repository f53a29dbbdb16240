// Stand-in for NeoForge's RenderTypeHelper: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

/** Maps chunk render types to the ones used for moving blocks; the stand-in's types are all alike. */
public final class RenderTypeHelper {
    private RenderTypeHelper() {
    }

    public static RenderType getMovingBlockRenderType(RenderType chunkType) {
        // NeoForge maps translucent; this does not.
        return chunkType;
    }
}
