// Stand-in for JEI's typed ingredient: an ingredient value with its type.
package mezz.jei.standin;

import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.world.item.ItemStack;

public record TypedIngredient<T>(IIngredientType<T> type, T ingredient) implements ITypedIngredient<T> {
    @Override
    public Optional<ItemStack> getItemStack() {
        return type == VanillaTypes.ITEM_STACK ? Optional.of((ItemStack) ingredient) : Optional.empty();
    }
}
