// Stand-in for the library's IRecipeCategoryRegistration: only the members that azeotrope calls.
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}
