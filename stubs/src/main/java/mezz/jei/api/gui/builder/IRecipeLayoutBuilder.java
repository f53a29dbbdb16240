// Stand-in for the library's IRecipeLayoutBuilder: only the members that azeotrope calls.
package mezz.jei.api.gui.builder;

public class IRecipeLayoutBuilder {
}
