// Stand-in for JEI's IJeiHelpers: only the members that azeotrope calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
