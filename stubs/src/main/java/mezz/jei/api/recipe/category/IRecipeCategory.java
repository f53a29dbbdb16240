// Stand-in for the library's IRecipeCategory: only the members that azeotrope calls.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}
