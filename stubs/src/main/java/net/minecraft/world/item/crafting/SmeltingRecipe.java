// Stand-in for Minecraft's SmeltingRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class SmeltingRecipe {
}
