// Stand-in for Minecraft's Screenshot: only the members that azeotrope calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

/** Reads the framebuffer into an image: nothing is drawn here, so the image is blank (at least 1 x 1). */
public class Screenshot {
    private Screenshot() {
    }

    public static NativeImage takeScreenshot(RenderTarget target) {
        return new NativeImage(Math.max(1, target.width), Math.max(1, target.height), false);
    }
}
