// Stand-in for the library's IGuiHelper: only the members that azeotrope calls.
package mezz.jei.api.helpers;

public class IGuiHelper {
}
