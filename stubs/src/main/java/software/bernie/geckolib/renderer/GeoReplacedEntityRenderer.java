// Stand-in for the library's GeoReplacedEntityRenderer: only the members that azeotrope calls.
package software.bernie.geckolib.renderer;

public class GeoReplacedEntityRenderer<T, U> {
}
