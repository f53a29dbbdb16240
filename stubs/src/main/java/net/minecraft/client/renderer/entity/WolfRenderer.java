// Stand-in for Minecraft's WolfRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.WolfVariant;

/** The vanilla wolf: its variant's wild, tame or angry texture on the wolf model. */
public class WolfRenderer extends MobRenderer<Wolf, WolfModel<Wolf>> {
    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new WolfModel<>(context.bakeLayer(ModelLayers.WOLF)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(Wolf entity) {
        WolfVariant variant = entity.getVariant().value();
        if (entity.isTame()) return variant.tameTexture();
        return entity.isAngry() ? variant.angryTexture() : variant.wildTexture();
    }
}
