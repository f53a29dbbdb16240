// Stand-in for Minecraft's BlockEntityRenderDispatcher: only the members that azeotrope calls.
package net.minecraft.client.renderer.blockentity;

/** Holds the block-entity renderers (the stand-in asks nothing of it yet). */
public class BlockEntityRenderDispatcher {
}
