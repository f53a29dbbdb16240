// Stand-in for the library's NeoForgeTypes: only the members that azeotrope calls.
package mezz.jei.api.neoforge;

public class NeoForgeTypes {
}
