// Stand-in for Minecraft's BlockItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class BlockItem {
}
