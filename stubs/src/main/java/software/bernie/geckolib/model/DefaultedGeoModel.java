// Stand-in for GeckoLib's DefaultedGeoModel: asset paths derived from one id.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

/** For id "ns:name": geo/<kind>/name.geo.json, textures/<kind>/name.png, animations/<kind>/name.animation.json. */
public abstract class DefaultedGeoModel<T> extends GeoModel<T> {
    private final ResourceLocation modelPath;
    private ResourceLocation texturePath;
    private final ResourceLocation animationsPath;

    protected DefaultedGeoModel(ResourceLocation assetSubpath) {
        this.modelPath = path(assetSubpath, "geo/", ".geo.json");
        this.texturePath = path(assetSubpath, "textures/", ".png");
        this.animationsPath = path(assetSubpath, "animations/", ".animation.json");
    }

    /** The asset folder of this kind of model, e.g. "entity" or "item". */
    protected abstract String subtype();

    private ResourceLocation path(ResourceLocation id, String folder, String extension) {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), folder + subtype() + "/" + id.getPath() + extension);
    }

    /** Takes the texture from another id of the same kind. */
    public DefaultedGeoModel<T> withAltTexture(ResourceLocation altPath) {
        this.texturePath = path(altPath, "textures/", ".png");
        return this;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texturePath;
    }
}
