// Stand-in for Minecraft's CraftingBookCategory: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class CraftingBookCategory {
}
