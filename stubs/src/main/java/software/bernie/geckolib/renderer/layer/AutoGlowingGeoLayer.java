// Stand-in for the library's AutoGlowingGeoLayer: only the members that azeotrope calls.
package software.bernie.geckolib.renderer.layer;

public class AutoGlowingGeoLayer {
}
