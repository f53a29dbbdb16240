// Stand-in for the library's JeiPlugin: only the members that azeotrope calls.
package mezz.jei.api;

public @interface JeiPlugin {
}
