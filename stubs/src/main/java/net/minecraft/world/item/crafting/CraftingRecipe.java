// Stand-in for Minecraft's CraftingRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

/** A crafting-table recipe. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    CraftingBookCategory category();

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
