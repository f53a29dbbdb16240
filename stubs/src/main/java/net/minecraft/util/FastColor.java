// Stand-in for Minecraft's FastColor: only the members that azeotrope calls.
package net.minecraft.util;

/** Packed colour helpers. */
public final class FastColor {
    private FastColor() {
    }

    /** 0xAARRGGBB colours. */
    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int alpha(int argb) {
            return argb >>> 24;
        }

        public static int red(int argb) {
            return argb >> 16 & 0xFF;
        }

        public static int green(int argb) {
            return argb >> 8 & 0xFF;
        }

        public static int blue(int argb) {
            return argb & 0xFF;
        }

        public static int color(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        }

        public static int opaque(int rgb) {
            return rgb | 0xFF000000;
        }

        /** Channel-wise product of two colours. */
        public static int multiply(int a, int b) {
            return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255,
                    blue(a) * blue(b) / 255);
        }
    }
}
