// Stand-in for the library's GeoEntityRenderer: only the members that azeotrope calls.
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T> {
}
