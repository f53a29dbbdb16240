// Stand-in for the library's IRecipeSlotBuilder: only the members that azeotrope calls.
package mezz.jei.api.gui.builder;

public class IRecipeSlotBuilder {
}
