// Stand-in for Minecraft's CraftingRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class CraftingRecipe {
}
