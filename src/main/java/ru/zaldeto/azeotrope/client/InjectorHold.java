package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * The first-person hand transform while an injector is in use.
 * <p>
 * The hand rises and rolls over {@code RAISE} ticks, pulls back slightly from {@code PULL_FROM}, then
 * stabs forward along its rolled axis between {@code STAB_FROM} and {@code STAB_TO}.
 */
public final class InjectorHold implements IClientItemExtensions {

    public static final InjectorHold INSTANCE = new InjectorHold();

    /**
     * Phase boundaries, in ticks of use.
     */
    private static final float RAISE = 7;
    private static final float PULL_FROM = 24.0F, STAB_FROM = 28.4F, STAB_TO = 30.6F;

    /**
     * Final offsets, blocks.
     */
    private static final float TX = -0.2F, TY = 0.1F;

    /**
     * Degrees, reached once raised.
     */
    private static final float ROLL = -35, PITCH = -15;

    /**
     * Blocks.
     */
    private static final float STAB = 0.34F, PULL = 0.05F;
    private static final float STAB_Z = 0.06F;

    /**
     * Pivot of the rotations, blocks.
     */
    private static final float PX = 0.07F, PY = 0.2F, PZ = 0.07F;

    private InjectorHold() {
    }

    @Override
    public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                           ItemStack itemStack, float partialTick, float equipProcess,
                                           float swingProcess) {
        InteractionHand hand = (arm == player.getMainArm()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // Hands that are not using the item, and the last tick of use, keep the standard pose.
        if (!player.isUsingItem() || player.getUseItemRemainingTicks() <= 0 || player.getUsedItemHand() != hand) {
            return false; // idle: Minecraft's pose
        }

        // The +1 makes the first tick of use count as elapsed 0 rather than 1; it is clamped at 0.
        float elapsed = Math.max(0, itemStack.getUseDuration(player)
                - (player.getUseItemRemainingTicks() - partialTick + 1));
        int side = (arm == HumanoidArm.RIGHT) ? 1 : -1;

        // Eased raise and pull-back; the stab accelerates (squared linear ramp)
        float roll = smooth(elapsed / RAISE);
        // Below 0 before PULL_FROM and above 1 after STAB_FROM, so smooth() keeps it in 0..1.
        float back = smooth((elapsed - PULL_FROM) / (STAB_FROM - PULL_FROM));
        float stab = Mth.clamp((elapsed - STAB_FROM) / (STAB_TO - STAB_FROM), 0, 1);
        // Squaring makes the stab start slowly and speed up; halfway through, the thrust is only
        // 25%.
        stab *= stab;

        float angle = side * ROLL;
        // Pull-back and stab both move along the rolled needle axis
        float along = STAB * stab - PULL * back * (1 - stab);
        // Sine and cosine of the roll aim the shift along the rolled needle: -35° roll sends it
        // about 0.57 sideways for each 0.82 down.
        float shiftX = Mth.sin(angle * Mth.DEG_TO_RAD) * along;
        float shiftY = -Mth.cos(angle * Mth.DEG_TO_RAD) * along;

        poseStack.translate(side * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F); // base held item placement
        poseStack.translate(side * TX * roll + shiftX, TY * roll + shiftY, STAB_Z * stab);
        // Translating to the pivot, rotating, then translating back makes both rotations turn
        // around the pivot and not the origin.
        poseStack.translate(side * PX, PY, PZ);
        poseStack.mulPose(Axis.ZP.rotationDegrees(angle * roll));
        poseStack.mulPose(Axis.XP.rotationDegrees(PITCH * roll));
        poseStack.translate(-side * PX, -PY, -PZ);
        return true;
    }

    /**
     * Smoothstep easing, with the input clamped to 0..1.
     */
    private static float smooth(float t) {
        // Clamping first keeps the curve flat outside 0..1; t = 0.5 gives 0.5, t = 0.25 gives
        // 0.156.
        t = Mth.clamp(t, 0, 1);
        return t * t * (3 - 2 * t);
    }
}
