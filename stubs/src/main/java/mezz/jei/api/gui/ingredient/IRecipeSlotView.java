// Stand-in for JEI's IRecipeSlotView: one slot of a laid-out recipe (the project reads none of it).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
