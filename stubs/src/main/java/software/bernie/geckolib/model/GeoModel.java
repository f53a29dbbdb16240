// Stand-in for GeckoLib's GeoModel: only the members that azeotrope calls.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

/** Names the model, texture and animation files of an animatable. */
public abstract class GeoModel<T> {

    public abstract ResourceLocation getTextureResource(T animatable);
}
