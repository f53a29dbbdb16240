// Stand-in for GeckoLib's BakedGeoModel: a loaded model; the stand-in loads none, so it holds nothing.
package software.bernie.geckolib.cache.object;

public final class BakedGeoModel {
}
