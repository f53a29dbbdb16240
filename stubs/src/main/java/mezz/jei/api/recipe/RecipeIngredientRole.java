// Stand-in for the library's RecipeIngredientRole: only the members that azeotrope calls.
package mezz.jei.api.recipe;

public class RecipeIngredientRole {
}
