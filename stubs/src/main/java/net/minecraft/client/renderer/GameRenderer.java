// Stand-in for Minecraft's GameRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

/** Holds the main camera and draws (nothing of) the level and the hands, posting the events the host posts. */
public class GameRenderer {
    /** The hands are drawn at this field of view, not at the one in the settings. */
    private static final double HAND_FOV = 70.0;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final MultiBufferSource.BufferSource handBuffers = new MultiBufferSource.BufferSource();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * Glue: the level part of a frame (the client has a level and a player). The field of view of the level
     * (ViewportEvent.ComputeFov from the settings), the level itself, then the hands: in first person with the
     * GUI shown and not as a spectator, the hands' field of view (ComputeFov not from the settings) and per hand
     * a RenderHandEvent; unless it is cancelled, the hand's item is drawn.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        computeFov(partialTick, true);
        minecraft.levelRenderer.renderLevel(deltaTracker, mainCamera);
        if (!minecraft.options.getCameraType().isFirstPerson() || minecraft.options.hideGui
                || minecraft.player.isSpectator()) {
            return;
        }
        computeFov(partialTick, false);
        PoseStack pose = new PoseStack();
        for (InteractionHand hand : InteractionHand.values()) {
            if (!NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled()) {
                renderArmWithItem(minecraft.player, hand, partialTick, pose);
            }
        }
        handBuffers.endBatch();
    }

    // The hand's item in first person: the item's client extensions may place the hand (applyForgeHandTransform),
    // else it stands where a held item stands; then the item renderer draws it in its arm's first-person context.
    // The stand-in has no equip or swing animation: the hand is fully raised and not swinging.
    private void renderArmWithItem(LocalPlayer player, InteractionHand hand, float partialTick, PoseStack pose) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return;
        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        boolean right = (hand == InteractionHand.MAIN_HAND) == mainRight;
        HumanoidArm arm = right ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        pose.pushPose();
        if (!IClientItemExtensions.of(stack).applyForgeHandTransform(pose, player, arm, stack, partialTick, 0.0f, 0.0f)) {
            pose.translate((right ? 1 : -1) * 0.56f, -0.52f, -0.72f);
        }
        minecraft.getItemRenderer().render(stack, right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, !right, pose, handBuffers,
                LevelRenderer.getLightColor(minecraft.level, player.blockPosition()), OverlayTexture.NO_OVERLAY, null);
        pose.popPose();
    }

    private void computeFov(float partialTick, boolean useFovSetting) {
        double fov = useFovSetting ? minecraft.options.fov().get() : HAND_FOV;
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(mainCamera, partialTick, fov, useFovSetting));
    }
}
