// Stand-in for JEI's IFocusGroup: the focuses a recipe is looked up by (the project reads none of it).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
