// Stand-in for the library's IRecipeSlotsView: only the members that azeotrope calls.
package mezz.jei.api.gui.ingredient;

public class IRecipeSlotsView {
}
