// Stand-in for the library's BakedGeoModel: only the members that azeotrope calls.
package software.bernie.geckolib.cache.object;

public class BakedGeoModel {
}
