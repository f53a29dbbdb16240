/*
 * Replaces how wolves are drawn with a GeckoLib robo dog model. The wolf itself supplies position
 * and state, and the shared RoboDogAnim instance is the animatable that drives the animations.
 * render halves the size of baby wolves inside its own pose push and pop. renderRecursively hides
 * the collar bone on untamed wolves and tints it with the collar dye on tamed ones. Everything is
 * drawn translucent, with an auto-glowing layer on top.
 */
package ru.zaldeto.azeotrope.client.geckolib;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.animal.Wolf;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.RoboDogAnim;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoReplacedEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Replacement renderer that draws wolves with the robo dog model.
 */
public class RoboDogRenderer extends GeoReplacedEntityRenderer<Wolf, RoboDogAnim> {
    private static final ResourceLocation TEXTURE = Azeotrope.id("textures/entity/robo_dog_body.png");

    public RoboDogRenderer(EntityRendererProvider.Context renderManager) {
        // The second argument makes the model turn its head bone toward where the wolf looks, and
        // withAltTexture points the texture at robo_dog_body, the same file TEXTURE names.
        super(renderManager, new DefaultedEntityGeoModel<>(Azeotrope.id("robo_dog"), true)
                .withAltTexture(Azeotrope.id("robo_dog_body")), RoboDogAnim.INSTANCE);

        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        shadowRadius = 0.5f;
    }

    @Override
    public ResourceLocation getTextureLocation(Wolf wolf) {
        return TEXTURE;
    }

    @Override
    public RenderType getRenderType(RoboDogAnim animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    @Override
    public void renderRecursively(PoseStack poseStack, RoboDogAnim animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        if ("collar".equals(bone.getName()) && this.currentEntity != null) {
            // Returning before the super call skips this bone and all its children, so an untamed
            // wolf shows no collar at all.
            if (!this.currentEntity.isTame()) {
                return;
            }

            final int collarColour = this.currentEntity.getCollarColor().getTextureDiffuseColor();

            // The dye's alpha bits are replaced by 0xFF, so the multiply only tints the red, green
            // and blue channels and leaves alpha as it came in; for example, white 0xFFFFFFFF with
            // dye RGB 0x123456 becomes 0xFF123456.
            colour = FastColor.ARGB32.multiply(colour, 0xFF000000 | (collarColour & 0x00FFFFFF));
        }

        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
    }

    @Override
    public void render(Wolf entityLiving, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Pushing first keeps the baby scale local to this wolf, and the matching pop restores the
        // stack for whatever renders next.
        poseStack.pushPose();

        if (entityLiving.isBaby()) {
            poseStack.scale(0.5f, 0.5f, 0.5f);
        }

        super.render(entityLiving, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }
}
