// Stand-in for the library's IRecipeRegistration: only the members that azeotrope calls.
package mezz.jei.api.registration;

public class IRecipeRegistration {
}
