/*
 * Draws the oldworld clothing from the "oldworld" mesh file over the skin, each piece only when
 * its matching item sits in its slot. For each worn piece, draw walks the six bone names and
 * places every chunk found at the parent model's joint for that bone, so the clothing follows the
 * wearer's pose. Coat and helmet add a second pass of glow chunks at full brightness on an
 * emissive render type.
 */
package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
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
 * Одежда «oldworld» как слой поверх скина, по тому же принципу, что защитный комплект.
 * Светящийся слой рисуется с полной яркостью.
 */
public class OldworldLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    /**
     * The mesh is static, so every layer instance shares one file, read at most once.
     */
    private static final MeshFile MESH = new MeshFile("oldworld");

    private static final ResourceLocation COAT =
            Azeotrope.id("textures/models/armor/oldworld_coat.png");
    private static final ResourceLocation HEAD =
            Azeotrope.id("textures/models/armor/oldworld_head.png");
    private static final ResourceLocation LEGS =
            Azeotrope.id("textures/models/armor/oldworld_legs.png");

    private static final String[] BONES = {"head", "body", "arm_r", "arm_l", "leg_r", "leg_l"};

    public OldworldLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float age,
                       float yaw, float pitch) {

        if (entity.getItemBySlot(EquipmentSlot.LEGS).is(AzItems.OLDWORLD_LEGGINGS.get())) {
            // Legs and boots share the legs texture.
            draw(pose, buffer, light, "legs", LEGS, MeshFile.OPAQUE);
        }
        if (entity.getItemBySlot(EquipmentSlot.FEET).is(AzItems.OLDWORLD_BOOTS.get())) {
            draw(pose, buffer, light, "boots", LEGS, MeshFile.OPAQUE);
        }
        if (entity.getItemBySlot(EquipmentSlot.CHEST).is(AzItems.OLDWORLD_CHESTPLATE.get())) {
            draw(pose, buffer, light, "coat", COAT, MeshFile.OPAQUE);
            // FULL_BRIGHT replaces the entity's light, so glowing chunks ignore the surrounding
            // darkness.
            draw(pose, buffer, LightTexture.FULL_BRIGHT, "coat", COAT, MeshFile.GLOW);
        }
        if (entity.getItemBySlot(EquipmentSlot.HEAD).is(AzItems.OLDWORLD_HELMET.get())) {
            draw(pose, buffer, light, "helmet", HEAD, MeshFile.OPAQUE);
            draw(pose, buffer, LightTexture.FULL_BRIGHT, "helmet", HEAD, MeshFile.GLOW);
        }
    }

    private void draw(PoseStack pose, MultiBufferSource buffer, int light,
                      String piece, ResourceLocation texture, int layer) {
        VertexConsumer out = null;

        for (String bone : BONES) {
            if (!MESH.has(piece, bone, layer)) continue;

            ModelPart joint = jointOf(bone);
            // Hidden joints skip their chunk, so a hidden body part also hides its clothing.
            if (!joint.visible) continue;

            // Only GLOW uses the eyes render type; every other layer number, GLASS included, gets
            // cutout without back-face culling. The buffer is taken lazily at the first drawable
            // chunk.
            if (out == null) {
                out = buffer.getBuffer(layer == MeshFile.GLOW
                        ? RenderType.eyes(texture)
                        : RenderType.entityCutoutNoCull(texture));
            }

            pose.pushPose();
            // Pushing before and popping after keeps one bone's joint transform from carrying over
            // to the next bone.
            joint.translateAndRotate(pose);
            MESH.draw(piece, bone, layer, pose.last(), out,
                    light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
            pose.popPose();
        }
    }

    private ModelPart jointOf(String bone) {
        M model = getParentModel();
        // Names other than the five listed fall to the left leg.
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
