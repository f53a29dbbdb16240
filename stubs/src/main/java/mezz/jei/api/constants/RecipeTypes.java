// Stand-in for JEI's RecipeTypes: only the members that azeotrope calls.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/**
 * Holds only SMELTING; JEI's class also has CRAFTING, BLASTING and others.
 */
public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<SmeltingRecipe>> SMELTING =
            RecipeType.create("minecraft", "smelting", holderClass());

    private RecipeTypes() {
    }

    @SuppressWarnings("unchecked")
    private static <R extends Recipe<?>> Class<RecipeHolder<R>> holderClass() {
        return (Class<RecipeHolder<R>>) (Class<?>) RecipeHolder.class;
    }
}
