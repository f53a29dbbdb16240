/*
 * Draws a head-only gas mask model over any humanoid whose head slot holds the gas mask item. Each
 * frame it copies the parent model's state onto a private model baked from the GAS_MASK layer. It
 * then hides every part but the head and re-poses the model with the same animation inputs, so the
 * mask follows the wearer's head.
 */
package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Накладка противогаза на голову.
 * Модель копируем с игрока, а видимой оставляем лишь голову.
 */
public class GasMaskLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    private static final ResourceLocation TEXTURE =
            Azeotrope.id("textures/models/armor/gas_mask_layer_1.png");

    private final HumanoidModel<T> mask;

    public GasMaskLayer(RenderLayerParent<T, M> parent, EntityModelSet models) {
        super(parent);
        // The mask model is baked once here and reused every frame; render changes only its pose
        // and visibility.
        mask = new HumanoidModel<>(models.bakeLayer(AzModelLayers.GAS_MASK));
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float age,
                       float yaw, float pitch) {
        if (!entity.getItemBySlot(EquipmentSlot.HEAD).is(AzItems.GAS_MASK.get())) return;

        // Copying first brings over the parent's state, so the setup calls below start from the
        // wearer's current pose.
        getParentModel().copyPropertiesTo(mask);
        mask.setAllVisible(false);
        mask.head.visible = true;
        mask.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        // Both setup calls get the wearer's own animation inputs, so the head turns exactly as the
        // parent's head does.
        mask.setupAnim(entity, limbSwing, limbSwingAmount, age, yaw, pitch);

        VertexConsumer out = buffer.getBuffer(RenderType.entityTranslucent(TEXTURE));
        // -1 sets every colour channel to all ones, which is opaque white, so the texture is drawn
        // untinted.
        mask.renderToBuffer(pose, out, light, OverlayTexture.NO_OVERLAY, -1);
    }
}
