// Stand-in for JEI's IRecipeSlotsView: the slots of a laid-out recipe (the project reads none of it).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
