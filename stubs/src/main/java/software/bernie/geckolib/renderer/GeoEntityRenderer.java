// Stand-in for GeckoLib's GeoEntityRenderer: only the members that azeotrope calls; drawing does nothing.
package software.bernie.geckolib.renderer;


import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<? super T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<? super T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** How far, in degrees, a dying entity tips over. */
    protected float getDeathMaxRotation(T animatable) {
        return 90f;
    }
}
