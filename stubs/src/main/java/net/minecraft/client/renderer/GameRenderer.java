// Stand-in for Minecraft's GameRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Holds the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
