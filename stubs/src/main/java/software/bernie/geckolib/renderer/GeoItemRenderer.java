// Stand-in for the library's GeoItemRenderer: only the members that azeotrope calls.
package software.bernie.geckolib.renderer;

public class GeoItemRenderer<T> {
}
