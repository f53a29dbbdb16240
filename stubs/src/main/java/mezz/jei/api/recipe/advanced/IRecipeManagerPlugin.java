// Stand-in for the library's IRecipeManagerPlugin: only the members that azeotrope calls.
package mezz.jei.api.recipe.advanced;

public interface IRecipeManagerPlugin {
}
