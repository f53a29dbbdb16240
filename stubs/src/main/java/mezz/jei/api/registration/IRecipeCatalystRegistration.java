// Stand-in for the library's IRecipeCatalystRegistration: only the members that azeotrope calls.
package mezz.jei.api.registration;

public class IRecipeCatalystRegistration {
}
