// Stand-in for GeckoLib's GeoReplacedEntityRenderer: only the members that azeotrope calls; drawing does nothing.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Draws entities of type E with the model of the singleton animatable T. */
public class GeoReplacedEntityRenderer<E extends Entity, T extends GeoAnimatable> extends EntityRenderer<E>
        implements GeoRenderer<T> {
    protected final GeoModel<? super T> model;
    protected final T animatable;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    /** The entity being drawn, set by render. */
    protected E currentEntity;

    public GeoReplacedEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<? super T> model, T animatable) {
        super(renderManager);
        this.model = model;
        this.animatable = animatable;
    }

    public GeoReplacedEntityRenderer<E, T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(E entity) {
        return model.getTextureResource(animatable);
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * This stub only records the entity and draws nothing, whereas GeckoLib's render also draws
     * the animatable's model and its layers for that entity.
     */
    @Override
    public void render(E entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight) {
        this.currentEntity = entity;
    }
}
