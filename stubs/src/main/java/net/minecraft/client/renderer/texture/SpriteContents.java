// Stand-in for Minecraft's SpriteContents: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

/** A sprite's pixels (the name is kept by the atlas). */
public class SpriteContents {
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, NativeImage originalImage) {
        // The name is dropped; Minecraft's keeps it.
        this.originalImage = originalImage;
    }

    public int width() {
        return originalImage.getWidth();
    }

    public int height() {
        return originalImage.getHeight();
    }

    public NativeImage getOriginalImage() {
        return originalImage;
    }
}
