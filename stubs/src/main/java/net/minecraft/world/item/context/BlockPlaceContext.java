// Stand-in for Minecraft's BlockPlaceContext: only the members that azeotrope calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
