// Stand-in for the library's IFocus: only the members that azeotrope calls.
package mezz.jei.api.recipe;

public class IFocus<T> {
}
