// Stand-in for Minecraft's ItemNameBlockItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ItemNameBlockItem {
}
