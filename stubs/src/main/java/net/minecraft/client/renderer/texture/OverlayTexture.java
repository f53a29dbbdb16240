// Stand-in for Minecraft's OverlayTexture: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u in the low half, v in the high half). */
public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
