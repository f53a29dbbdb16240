// Stand-in for Minecraft's SingleRecipeInput: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public interface SingleRecipeInput {
}
