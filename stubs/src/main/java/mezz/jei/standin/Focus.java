// Stand-in for JEI's focus: an ingredient looked up as an input or as an output.
package mezz.jei.standin;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;

public record Focus<V>(RecipeIngredientRole role, TypedIngredient<V> value) implements IFocus<V> {
    @Override
    public ITypedIngredient<V> getTypedValue() {
        return value;
    }

    @Override
    public RecipeIngredientRole getRole() {
        return role;
    }
}
