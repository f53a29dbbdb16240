// Stand-in for JEI's ITypedIngredient: only the members that azeotrope calls.
package mezz.jei.api.ingredients;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    /** The ingredient when it is an item stack, else empty. */
    Optional<ItemStack> getItemStack();
}
