/*
 * Client item extensions for the vortex cannon: a holder gets the crossbow-hold arm pose in either
 * hand, whether or not it is in use, and item drawing goes to the shared cannon renderer.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * IClientItemExtensions of the vortex cannon: hand pose + custom renderer.
 */
public final class CannonHold implements IClientItemExtensions {

    public static final CannonHold INSTANCE = new CannonHold();

    private CannonHold() {}

    @Override
    public HumanoidModel.@Nullable ArmPose getArmPose(LivingEntity entity,
                                                      InteractionHand hand, ItemStack stack) {
        // Held like a crossbow
        return HumanoidModel.ArmPose.CROSSBOW_HOLD;
    }

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // The renderer is created lazily on the first call and reused afterwards.
        return CannonRenderer.get();
    }
}
