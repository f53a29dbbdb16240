// Stand-in for the library's GeoReplacedEntity: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

public interface GeoReplacedEntity {
}
