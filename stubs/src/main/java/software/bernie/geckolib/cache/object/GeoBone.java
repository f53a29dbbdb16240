// Stand-in for the library's GeoBone: only the members that azeotrope calls.
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
