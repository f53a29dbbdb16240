// Stand-in for Minecraft's RecipeInput: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class RecipeInput {
}
