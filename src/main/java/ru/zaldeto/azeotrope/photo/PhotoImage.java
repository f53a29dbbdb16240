/*
 * Holds a photo's pixels as RGB565, two bytes per pixel with the high byte first. bytes() prefixes
 * the width/height header to make a blob, and of() parses that blob back after checking it. argb
 * and pack convert between 8-bit channels and the 5/6/5-bit form.
 */
package ru.zaldeto.azeotrope.photo;

/**
 * A photo's pixels: a four-byte big-endian width/height header, then
 * RGB565 pixels, two bytes each.
 */
public final class PhotoImage {
    private static final int HEADER = 4;
    private final int width;
    private final int height;
    private final byte[] pixels;

    public PhotoImage(int width, int height, byte[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int count() {
        return width * height;
    }

    public int argb(int x, int y) {
        // Offsets into the pixel array, which has no header; pixel (x, y) starts at (y * width +
        // x) * 2.
        int i = (y * width + x) * 2;
        // Only the byte offset is checked, so a read outside the array returns opaque black
        // instead of throwing.
        if (i < 0 || i + 1 >= pixels.length)
            return 0xFF000000;
        int v = (pixels[i] & 0xFF) << 8 | (pixels[i + 1] & 0xFF);
        int r = (v >> 11) & 0x1F, g = (v >> 5) & 0x3F, b = v & 0x1F;
        // Replicate high bits so full 5/6-bit ramps reach 255.
        r = (r << 3) | (r >> 2);
        // For example, green 63 becomes 252 | 3 = 255 and green 0 stays 0.
        g = (g << 2) | (g >> 4);
        b = (b << 3) | (b >> 2);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Luminance 0..255. */
    public int luma(int x, int y) {
        int c = argb(x, y);
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        // The weights sum to 256, so white maps to 255 * 256 >> 8 = 255.
        return (r * 54 + g * 183 + b * 19) >> 8;
    }

    public static int pack(int r, int g, int b) {
        // Keeps the top 5, 6 and 5 bits of each channel; pack(255, 255, 255) gives 0xFFFF.
        return (r & 0xF8) << 8 | (g & 0xFC) << 3 | (b & 0xF8) >> 3;
    }

    public byte[] bytes() {
        byte[] out = new byte[HEADER + pixels.length];
        // Width 320 is written as 0x01, 0x40; height uses the same two-byte form.
        out[0] = (byte) (width >> 8);
        out[1] = (byte) width;
        out[2] = (byte) (height >> 8);
        out[3] = (byte) height;
        System.arraycopy(pixels, 0, out, HEADER, pixels.length);
        return out;
    }

    /** Parse and validate a blob; null when it is malformed. */
    public static PhotoImage of(byte[] blob) {
        if (blob == null || blob.length < HEADER)
            return null;
        int w = (blob[0] & 0xFF) << 8 | (blob[1] & 0xFF);
        int h = (blob[2] & 0xFF) << 8 | (blob[3] & 0xFF);
        if (w <= 0 || h <= 0 || w > 1024 || h > 1024)
            return null;
        // Trailing bytes beyond w * h * 2 are ignored; with the 1024 cap the product cannot
        // overflow.
        if (blob.length - HEADER < w * h * 2)
            return null;
        // Copies the pixels out, so the image does not share the blob's array.
        byte[] px = new byte[w * h * 2];
        System.arraycopy(blob, HEADER, px, 0, px.length);
        return new PhotoImage(w, h, px);
    }

    public static int sizeOf(int width, int height) {
        // Equals the length bytes() produces; for example, 256 x 256 gives 4 + 131072 = 131076.
        return HEADER + width * height * 2;
    }
}
