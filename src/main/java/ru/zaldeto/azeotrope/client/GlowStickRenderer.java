package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.GlowStickEntity;
import ru.zaldeto.azeotrope.item.GlowColour;

/**
 * Renders a thrown glow stick as its item: tumbling in flight, lying at a fixed yaw once settled, and lit
 * by its glow stage rather than the world light until it is spent.
 */
public class GlowStickRenderer extends EntityRenderer<GlowStickEntity> {

    private static final int SPENT = 4;
    /**
     * Block light per glow stage 0 to 3; the array must have SPENT entries.
     */
    private static final int[] STAGE_LIGHT = {15, 12, 9, 6};

    private final ItemRenderer items;

    public GlowStickRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemRenderer();
    }

    @Override
    public void render(GlowStickEntity entity, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();

        // Settled sticks lie at their stored yaw; in flight they tumble end over end.
        if (entity.settled()) {
            // Negated, so the stored yaw turns the model the same way as the entity's facing.
            poseStack.mulPose(Axis.YP.rotationDegrees(-entity.lieYaw()));
        } else {
            // 24 degrees per tick end over end, with half that speed in yaw.
            float turn = (entity.tickCount + partialTick) * 24F;
            poseStack.mulPose(Axis.YP.rotationDegrees(turn * 0.5F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(turn));
        }
        // Lift the model slightly so it doesn't sink into the floor.
        poseStack.translate(0, 0.09375, 0);

        // Each stage glows a little dimmer; a spent stick takes the world light.
        int stage = entity.stage();
        // Stages below SPENT set their own block light with sky light 0; from SPENT on, the world
        // light is used.
        int packedLightUsed = stage < SPENT
                ? LightTexture.pack(STAGE_LIGHT[stage], 0)
                : packedLight;

        BakedModel highResolution = plainModel(entity);
        if (highResolution != null) {
            items.render(entity.getItem(), ItemDisplayContext.NONE, false, poseStack, bufferSource,
                    packedLightUsed, OverlayTexture.NO_OVERLAY, highResolution);
        } else {
            // No plain model loaded: fall back to the item's normal model.
            items.renderStatic(entity.getItem(), ItemDisplayContext.NONE, packedLightUsed,
                    OverlayTexture.NO_OVERLAY, poseStack, bufferSource, entity.level(), entity.getId());
        }

        poseStack.popPose();
        // Called after the pop, so name tags and similar use the entity's own pose, not the
        // tumble.
        super.render(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    // –– plain-model lookup ––

    /**
     * The standalone plain model's location for a colour.
     */
    public static ModelResourceLocation plainId(GlowColour colour) {
        // Registered as a standalone model, so it is baked even though no item points to it.
        return ModelResourceLocation.standalone(Azeotrope.id("item/" + colour.path() + "_plain"));
    }

    /**
     * The plain model for the entity's colour, or null when it is missing- the caller then falls back to
     * the normal item rendering.
     */
    private static BakedModel plainModel(GlowStickEntity entity) {
        ModelManager manager = Minecraft.getInstance().getModelManager();
        BakedModel model = manager.getModel(plainId(entity.colour()));
        // The model manager gives the missing model instead of null, so it is compared by identity
        // here.
        return model == manager.getMissingModel() ? null : model;
    }

    @Override
    public ResourceLocation getTextureLocation(GlowStickEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
