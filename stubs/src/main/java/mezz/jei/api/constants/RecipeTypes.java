// Stand-in for the library's RecipeTypes: only the members that azeotrope calls.
package mezz.jei.api.constants;

public class RecipeTypes {
}
