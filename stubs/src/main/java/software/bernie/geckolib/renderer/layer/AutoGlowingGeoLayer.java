// Stand-in for GeckoLib's AutoGlowingGeoLayer: the emissive (glowmask) pass; draws nothing.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.renderer.GeoRenderer;

public class AutoGlowingGeoLayer<T> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }
}
