package ru.zaldeto.azeotrope.client.geckolib;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.item.VortexCannonItem;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.DefaultedItemGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** The vortex cannon's GeckoLib 3D renderer. */
public class VortexCannonRenderer extends GeoItemRenderer<VortexCannonItem>
{
    public VortexCannonRenderer()
    {
        // Defaulted model: model, texture and animation paths are derived from the id.
        super(new DefaultedItemGeoModel<>(Azeotrope.id("vortex_cannon")));

        // The standard emissive glow layer, suppressed while the cannon has no charge.
        addRenderLayer(new AutoGlowingGeoLayer<>(this)
        {
            @Override
            public void render(PoseStack poseStack, VortexCannonItem animatable,
                               BakedGeoModel bakedModel,
                               RenderType renderType,
                               MultiBufferSource bufferSource,
                               VertexConsumer buffer, float partialTick,
                               int packedLight, int packedOverlay)
            {
                // A drained cannon skips the glow layer entirely, so it matches the flat texture.
                if (flat()) return;
                super.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick,
                        packedLight, packedOverlay);
            }
        });
    }

    /** Whether the cannon in hand is empty and should render flat (no glow). */
    private boolean flat()
    {
        ItemStack stack = getCurrentItemStack();
        // An absent or empty stack counts as not flat, so the normal texture and glow are used.
        return stack != null && !stack.isEmpty() && VortexCannonItem.charge(stack) <= 0;
    }

    /** The flat / empty texture, shown when the cannon has no charge. */
    private static final ResourceLocation EMPTY =
            Azeotrope.id("textures/item/vortex_cannon_empty.png");

    /** Flips to the flat texture when empty. */
    @Override
    public ResourceLocation getTextureLocation(VortexCannonItem animatable)
    {
        // The same check drives the texture, so the texture and the glow always switch together.
        if (flat()) return EMPTY;
        return super.getTextureLocation(animatable);
    }
}
