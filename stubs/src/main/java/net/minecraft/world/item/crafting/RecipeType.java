// Stand-in for Minecraft's RecipeType: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class RecipeType<T> {
}
