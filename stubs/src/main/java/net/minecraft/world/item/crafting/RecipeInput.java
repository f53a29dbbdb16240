// Stand-in for Minecraft's RecipeInput: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** What a recipe is matched against: a row of stacks. */
public interface RecipeInput {
    ItemStack getItem(int index);

    int size();

    default boolean isEmpty() {
        for (int i = 0; i < size(); i++) {
            if (!getItem(i).isEmpty()) return false;
        }
        return true;
    }
}
