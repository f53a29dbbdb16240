// Stand-in for GeckoLib's DefaultedEntityGeoModel: only the members that azeotrope calls.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

public class DefaultedEntityGeoModel<T> extends DefaultedGeoModel<T> {
    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        this(assetSubpath, false);
    }

    /** Turning the head bone is drawing work, which the stand-in does not do. */
    public DefaultedEntityGeoModel(ResourceLocation assetSubpath, boolean turnsHead) {
        super(assetSubpath);
    }

    @Override
    protected String subtype() {
        return "entity";
    }
}
