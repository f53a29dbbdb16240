// Stand-in for the library's IFocusGroup: only the members that azeotrope calls.
package mezz.jei.api.recipe;

public class IFocusGroup {
}
