/*
 * Draws a mutant overlay on a living mob. It redraws the parent model with a translucent per-mob
 * skin. For non-young models, it also poses growth parts built by GrowthModel to match the mob's
 * own parts and draws them twice: once as cutout, once glowing at full brightness.
 */
package ru.zaldeto.azeotrope.client.mutant;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import ru.zaldeto.azeotrope.Azeotrope;

final class GrowthLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation GROWTHS =
        Azeotrope.id("textures/entity/mutant/growths.png");
    private static final ResourceLocation GLOW =
        Azeotrope.id("textures/entity/mutant/growths_glow.png");
    private final ResourceLocation skin;
    /**
     * Each entry is {body part, growth carrier}, added only when both models have that name.
     */
    private final List<ModelPart[]> pairs = new ArrayList<>();

    GrowthLayer(RenderLayerParent<T, M> parent, ModelPart body, String mob) {
        super(parent);
        this.skin = Azeotrope.id("textures/entity/mutant/" + mob + ".png");
        ModelPart growths = GrowthModel.build(mob);
        for (String name : new String[]{"head", "hat", "body", "body0", "body1",
                "right_arm", "left_arm", "right_leg", "left_leg",
                "right_wing", "left_wing",
                "right_hind_leg", "left_hind_leg",
                "right_front_leg", "left_front_leg"}) {
            if (growths.hasChild(name) && body.hasChild(name)) {
                pairs.add(new ModelPart[]{body.getChild(name), growths.getChild(name)});
            }
        }
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {
        if (entity.isInvisible()) {
            return;
        }
        // The overlay carries the hurt tint, so the skin and growths flash with the body.
        int overlay = LivingEntityRenderer.getOverlayCoords(entity, 0.0F);
        getParentModel().renderToBuffer(pose,
            buffers.getBuffer(RenderType.entityTranslucent(skin)), light, overlay);
        if (getParentModel().young) {
            return;
        }
        // The carriers are built at zero pose, so this per-frame copy, done before drawing, is
        // what makes them follow the animation. visible is copied too, so hidden body parts hide
        // their growths.
        for (ModelPart[] pair : pairs) {
            pair[1].copyFrom(pair[0]);
            pair[1].visible = pair[0].visible;
        }
        VertexConsumer solid = buffers.getBuffer(RenderType.entityCutoutNoCull(GROWTHS));
        for (ModelPart[] pair : pairs) {
            pair[1].render(pose, solid, light, overlay);
        }
        // Second pass over the same parts at full brightness, so the glow texture stays lit in
        // darkness.
        VertexConsumer glow = buffers.getBuffer(RenderType.eyes(GLOW));
        for (ModelPart[] pair : pairs) {
            pair[1].render(pose, glow, LightTexture.FULL_BRIGHT, overlay);
        }
    }
}
