// Stand-in for the library's GeoEntity: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

public interface GeoEntity {
}
