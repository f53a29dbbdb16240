/*
 * Render layer that, on each frame, checks whether the entity's head slot holds the carbon helmet
 * and, if it does, draws the helmet geometry in a pose that carries the head's transform, then
 * restores that pose. The parent model supplies the head part, the buffer source supplies a cutout
 * render type for the texture, and the geometry helper emits the vertices.
 */
package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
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
 * Draws the carbon helmet geometry on the head of any humanoid entity wearing
 * an {@code azeotrope:carbon_helmet}. The geometry is drawn inside the head's
 * pose, so it follows the head's translation and rotation.
 */
public class CarbonHelmetLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M>
{
	private static final ResourceLocation TEXTURE =
		Azeotrope.id("textures/models/armor/carbon_layer_1.png");

	public CarbonHelmetLayer(RenderLayerParent<T, M> parent)
	{
		super(parent);
	}

	@Override
	public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity,
					   float limbSwing, float limbSwingAmount, float partialTick,
					   float age, float yaw, float pitch)
	{
		// Returning before pushPose keeps the pose stack balanced on this early exit.
		if (! entity.getItemBySlot(EquipmentSlot.HEAD).is(AzItems.CARBON_HELMET.get()))
			return;
		pose.pushPose();
		getParentModel().head.translateAndRotate(pose);
		// The no-cull cutout type still draws faces seen from inside the shell and discards fully
		// transparent texels.
		VertexConsumer out = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
		// NO_OVERLAY draws the helmet without the hurt or flash tint.
		CarbonHelmetGeometry.draw(pose.last(), out, light, OverlayTexture.NO_OVERLAY);
		// This pop matches the push above; without it the head transform would carry into later
		// layers.
		pose.popPose();
	}
}
