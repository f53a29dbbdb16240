// Stand-in for Minecraft's LightTexture: only the members that azeotrope calls.
package net.minecraft.client.renderer;

/** Packed light: block light (0..15) in bits 4..7, sky light (0..15) in bits 20..23. */
public class LightTexture {
    public static final int FULL_BRIGHT = pack(15, 15);

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >>> 4 & 0xF;
    }

    public static int sky(int packed) {
        return packed >>> 20 & 0xF;
    }
}
