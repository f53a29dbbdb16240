// Stand-in for Minecraft's AbstractCookingRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class AbstractCookingRecipe {
}
