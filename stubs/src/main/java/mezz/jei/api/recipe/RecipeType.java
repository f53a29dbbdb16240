// Stand-in for the library's RecipeType: only the members that azeotrope calls.
package mezz.jei.api.recipe;

public class RecipeType<T> {
}
