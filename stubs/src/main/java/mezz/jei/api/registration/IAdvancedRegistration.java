// Stand-in for the library's IAdvancedRegistration: only the members that azeotrope calls.
package mezz.jei.api.registration;

public class IAdvancedRegistration {
}
