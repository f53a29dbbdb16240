// Stand-in for JEI's RecipeIngredientRole: only the members that azeotrope calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST,
    RENDER_ONLY
}
