/*
 * Draws protective suit pieces from HazmatMesh over the wearer's skin. Render reads the four armor
 * slots and picks which pieces and textures apply. For each piece, draw walks the six bone names
 * and places each mesh chunk at the matching joint of the parent model, so it follows that joint's
 * pose. The jacket also brings the hood, which is raised only when a gas mask or respirator is
 * worn.
 */
package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.item.HazmatArmorItem;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Защитные костюмы как слой игрока поверх скина.
 */
public class HazmatLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    private static final ResourceLocation MASK =
            Azeotrope.id("textures/models/armor/gp21u.png");
    private static final ResourceLocation RESPIRATOR =
            Azeotrope.id("textures/models/armor/respirator_3d.png");

    /**
     * Order only sets draw order; each name must be one jointOf maps, or it falls to the left leg.
     */
    private static final String[] BONES = {"head", "body", "arm_r", "arm_l", "leg_r", "leg_l"};

    public HazmatLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    private static ResourceLocation suit(HazmatArmorItem.Colour colour) {
        // Each colour has its own texture file built from its id, so a new colour needs a matching
        // texture.
        return Azeotrope.id("textures/models/armor/hazmat_" + colour.id + ".png");
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float age,
                       float yaw, float pitch) {

        ItemStack head = entity.getItemBySlot(EquipmentSlot.HEAD);
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        ItemStack legs = entity.getItemBySlot(EquipmentSlot.LEGS);
        ItemStack feet = entity.getItemBySlot(EquipmentSlot.FEET);

        HazmatArmorItem.Colour jacket = HazmatArmorItem.colourOf(chest);
        // A null colour means the chest item has no hazmat colour, so neither the suit nor its
        // hood is drawn.
        if (jacket != null) {
            draw(pose, buffer, light, "suit", suit(jacket), false);
            // The hood uses the jacket's texture. For example, a jacket with a respirator in the
            // head slot draws "hood", and with an empty head slot draws "hood_down".
            draw(pose, buffer, light, hoodUp(head) ? "hood" : "hood_down", suit(jacket), false);
        }

        // Штаны рисуются своим цветом, независимо от куртки.
        HazmatArmorItem.Colour trousers = HazmatArmorItem.colourOf(legs);
        if (trousers != null) draw(pose, buffer, light, "legs", suit(trousers), false);

        if (feet.is(AzItems.HAZMAT_BOOTS.get())) {
            // Boots have no colour of their own and always use the yellow suit texture.
            draw(pose, buffer, light, "boots", suit(HazmatArmorItem.Colour.YELLOW), false);
        }
        if (head.is(AzItems.RESPIRATOR.get())) {
            draw(pose, buffer, light, "respirator", RESPIRATOR, false);
        }
        if (head.is(AzItems.GAS_MASK.get())) {
            draw(pose, buffer, light, "gasmask", MASK, false);
            // The mask is drawn twice: first its opaque chunks, then its glass chunks in a
            // translucent pass.
            draw(pose, buffer, light, "gasmask", MASK, true);
        }
    }

    private static boolean hoodUp(ItemStack head) {
        return head.is(AzItems.GAS_MASK.get()) || head.is(AzItems.RESPIRATOR.get());
    }

    private void draw(PoseStack pose, MultiBufferSource buffer, int light,
                      String piece, ResourceLocation texture, boolean glass) {
        // The buffer is requested lazily at the first drawable chunk. A piece with no chunks or
        // only hidden joints requests no buffer.
        VertexConsumer out = null;

        for (String bone : BONES) {
            if (!HazmatMesh.has(piece, bone, glass)) continue;

            ModelPart joint = jointOf(bone);
            // A bone hidden on the parent model skips its chunk; for example, a hidden head also
            // hides the hood.
            if (!joint.visible) continue;

            if (out == null) {
                out = buffer.getBuffer(glass
                        ? RenderType.entityTranslucent(texture)
                        : RenderType.entityCutoutNoCull(texture));
            }

            pose.pushPose();
            // The joint's offset and rotation are applied inside a push and pop, so each bone
            // starts again from the entity's base pose.
            joint.translateAndRotate(pose);
            HazmatMesh.draw(piece, bone, glass, pose.last(), out,
                    light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
            pose.popPose();
        }
    }

    private ModelPart jointOf(String bone) {
        M model = getParentModel();
        // Any name other than the five listed maps to the left leg.
        return switch (bone) {
            case "head" -> model.head;
            case "body" -> model.body;
            case "arm_r" -> model.rightArm;
            case "arm_l" -> model.leftArm;
            case "leg_r" -> model.rightLeg;
            default -> model.leftLeg;
        };
    }
}
