// Stand-in for Minecraft's GameRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Holds the main camera and draws (nothing of) the level and the hands, posting the events the host posts. */
public class GameRenderer {
    /** The hands are drawn at this field of view, not at the one in the settings. */
    private static final double HAND_FOV = 70.0;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * Glue: the level part of a frame (the client has a level and a player). The field of view of the level
     * (ViewportEvent.ComputeFov from the settings), the level itself, then the hands: in first person with the
     * GUI shown and not as a spectator, the hands' field of view (ComputeFov not from the settings) and one
     * RenderHandEvent per hand; a cancelled one skips that hand.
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
        for (InteractionHand hand : InteractionHand.values()) {
            NeoForge.EVENT_BUS.post(new RenderHandEvent());
        }
    }

    private void computeFov(float partialTick, boolean useFovSetting) {
        double fov = useFovSetting ? minecraft.options.fov().get() : HAND_FOV;
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(mainCamera, partialTick, fov, useFovSetting));
    }
}
