// Stand-in for Minecraft's BlastingRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class BlastingRecipe {
}
