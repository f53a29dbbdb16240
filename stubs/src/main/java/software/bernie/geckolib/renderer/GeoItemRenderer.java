// Stand-in for GeckoLib's GeoItemRenderer: only the members that azeotrope calls; drawing does nothing.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoItemRenderer<T extends Item> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<? super T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    /** The stack being drawn, set by renderByItem. */
    protected ItemStack currentItemStack;

    public GeoItemRenderer(GeoModel<? super T> model) {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.model = model;
    }

    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public ItemStack getCurrentItemStack() {
        return currentItemStack;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * This stub only records the stack and draws nothing, whereas GeckoLib's renderByItem also
     * renders the item's model and its render layers.
     */
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        this.currentItemStack = stack;
    }
}
