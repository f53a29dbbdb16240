// Stand-in for Minecraft's ShapedRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class ShapedRecipe {
}
