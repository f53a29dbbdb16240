// Stand-in for Minecraft's RenderTarget: only the members that azeotrope calls.
package com.mojang.blaze3d.pipeline;

/** A framebuffer; the stand-in has only its size (0 x 0 when nothing is drawn). */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
