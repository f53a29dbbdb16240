// Stand-in for Minecraft's Window: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

/**
 * The game window without a native window: a framebuffer size and a GUI scale, from which the
 * scaled GUI size follows as the host computes it. The handle is 0 (no GLFW window exists).
 */
public class Window {
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** The native GLFW handle; there is no native window here. */
    public long getWindow() {
        return 0L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
