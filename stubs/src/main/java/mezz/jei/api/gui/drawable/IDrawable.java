// Stand-in for the library's IDrawable: only the members that azeotrope calls.
package mezz.jei.api.gui.drawable;

public class IDrawable {
}
