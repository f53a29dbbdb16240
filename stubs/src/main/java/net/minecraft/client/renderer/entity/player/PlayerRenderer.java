// Stand-in for Minecraft's PlayerRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * The renderer of one player skin model (wide or slim arms). As the host's, its model takes the arm poses of what
 * the player holds, and its layers draw the worn armour and the held items.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/player/slim/alex.png");

    private final boolean slim;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5f);
        this.slim = slim;
        // Minecraft's PlayerRenderer also adds cape, elytra, custom head, arrow, parrot and other
        // layers; this stub adds only armour and held items.
        addLayer(new ArmorLayer(this, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR))));
        addLayer(new ItemInHandLayer(this, context.getItemRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer entity) {
        // Minecraft's returns the player's own skin texture; this stub always gives the default
        // wide or slim one.
        return slim ? SLIM_TEXTURE : TEXTURE;
    }

    @Override
    public void render(AbstractClientPlayer player, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Minecraft's render also sets part visibility from skin customisation and the crouch
        // state; here only the two arm poses are set.
        HumanoidModel.ArmPose main = getArmPose(player, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose off = getArmPose(player, InteractionHand.OFF_HAND);
        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        model.rightArmPose = mainRight ? main : off;
        model.leftArmPose = mainRight ? off : main;
        super.render(player, yaw, partialTick, pose, buffers, light);
    }

    // The pose the held item's client extensions ask for, else the plain one of holding an item (or none).
    private static HumanoidModel.ArmPose getArmPose(AbstractClientPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        HumanoidModel.ArmPose asked = IClientItemExtensions.of(stack).getArmPose(player, hand, stack);
        // Minecraft's also picks use poses such as bow, crossbow or spyglass from the item being
        // used; here any held item the extensions leave alone gets ITEM.
        return asked != null ? asked : HumanoidModel.ArmPose.ITEM;
    }

    /**
     * Each worn armour piece: the inner model (legs) or the outer one (the rest), posed as the body with only the
     * slot's parts shown, is handed to the piece's client extensions (getHumanoidArmorModel), and the model they give
     * is drawn with each texture layer of the piece's material.
     */
    private static final class ArmorLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        private final HumanoidModel<AbstractClientPlayer> inner;
        private final HumanoidModel<AbstractClientPlayer> outer;

        ArmorLayer(PlayerRenderer renderer, HumanoidModel<AbstractClientPlayer> inner,
                   HumanoidModel<AbstractClientPlayer> outer) {
            super(renderer);
            this.inner = inner;
            this.outer = outer;
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
                    EquipmentSlot.HEAD}) {
                ItemStack stack = entity.getItemBySlot(slot);
                if (!(stack.getItem() instanceof ArmorItem armour) || armour.getEquipmentSlot() != slot) continue;
                boolean legs = slot == EquipmentSlot.LEGS;
                HumanoidModel<AbstractClientPlayer> original = legs ? inner : outer;
                getParentModel().copyPropertiesTo(original);
                original.setAllVisible(false);
                switch (slot) {
                    case HEAD -> original.head.visible = original.hat.visible = true;
                    case CHEST -> original.body.visible = original.rightArm.visible = original.leftArm.visible = true;
                    case LEGS -> original.body.visible = original.rightLeg.visible = original.leftLeg.visible = true;
                    default -> original.rightLeg.visible = original.leftLeg.visible = true;
                }
                HumanoidModel<?> model = IClientItemExtensions.of(stack).getHumanoidArmorModel(entity, stack, slot, original);
                for (ArmorMaterial.Layer layer : armour.getMaterial().value().layers()) {
                    ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(layer.assetName().getNamespace(),
                            "textures/models/armor/" + layer.assetName().getPath() + "_layer_" + (legs ? 2 : 1) + ".png");
                    // The colour is always -1, so unlike Minecraft's, dyed layers get no dye tint,
                    // and no armour trim or enchantment glint is drawn.
                    model.renderToBuffer(pose, buffers.getBuffer(model.renderType(texture)), light,
                            OverlayTexture.NO_OVERLAY, -1);
                }
            }
        }
    }

    /** Each held item, at its arm's hand, drawn in the arm's third-person context. */
    private static final class ItemInHandLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        private final ItemRenderer items;

        ItemInHandLayer(PlayerRenderer renderer, ItemRenderer items) {
            super(renderer);
            this.items = items;
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            boolean mainRight = entity.getMainArm() == HumanoidArm.RIGHT;
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = entity.getItemInHand(hand);
                if (stack.isEmpty()) continue;
                boolean right = (hand == InteractionHand.MAIN_HAND) == mainRight;
                pose.pushPose();
                (right ? getParentModel().rightArm : getParentModel().leftArm).translateAndRotate(pose);
                pose.mulPose(Axis.XP.rotationDegrees(-90.0f));
                pose.mulPose(Axis.YP.rotationDegrees(180.0f));
                pose.translate((right ? 1 : -1) / 16.0f, 0.125f, -0.625f);
                // Minecraft's player layer draws a spyglass in use at the head; this stub always
                // draws every item at the hand.
                items.render(stack, right ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                        : ItemDisplayContext.THIRD_PERSON_LEFT_HAND, !right, pose, buffers, light,
                        OverlayTexture.NO_OVERLAY, null);
                pose.popPose();
            }
        }
    }
}
