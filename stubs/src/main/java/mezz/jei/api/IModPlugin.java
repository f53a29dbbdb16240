// Stand-in for the library's IModPlugin: only the members that azeotrope calls.
package mezz.jei.api;

public interface IModPlugin {
}
