package ru.zaldeto.azeotrope.photo;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.DyeColor;

import ru.zaldeto.azeotrope.item.CameraFilterItem;

/**
 * Colour filter applied to the image at capture.
 *
 * <p>
 * The RGB multipliers deepen the filter's hue while a gain keeps overall
 * brightness roughly constant. NONE and CLEAR both leave colours unchanged.
 *
 * <p>
 * NONE is "no camera filter"; CLEAR is an explicitly chosen clear filter.
 * They differ only in identity and label.
 */
public final class Filter {
    /**
     * NONE and CLEAR hold identical values, so they must be told apart by reference, as id() and
     * label() do, never by equals or field values.
     */
    public static final Filter NONE = new Filter(1f, 1f, 1f, -1);
    public static final Filter CLEAR = new Filter(1f, 1f, 1f, -1);

    public final float r, g, b;
    /** The filter colour's full 8-bit ARGB, kept for display and identity. */
    private final int rgb;

    private Filter(float r, float g, float b, int rgb) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.rgb = rgb;
    }

    /** Build a filter from a colour's ARGB value; -1 gives {@link #CLEAR}. */
    public static Filter of(int argb) {
        if (argb == -1)
            return CLEAR;
        // Each channel maps to 0.10..1.0, so a pure red 0xFFFF0000 gives r=1.0, g=0.10, b=0.10.
        float r = transmission(FastColor.ARGB32.red(argb));
        float g = transmission(FastColor.ARGB32.green(argb));
        float b = transmission(FastColor.ARGB32.blue(argb));

        // Scale the multipliers toward a brightness target derived from the
        // strongest channel, relative to the filter's luminance, and cap the
        // total gain.
        final float lift = 2.4f;
        float peak = Math.max(r, Math.max(g, b));
        float lum = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        // For that red, peak=1.0 and lum is about 0.30, so (0.35+0.65)/0.30 is about 3.3, which is
        // capped at 2.4, giving multipliers of about 2.4, 0.24 and 0.24.
        float headroom = Math.min(lift, (0.35f + 0.65f * peak) / lum);
        return new Filter(r * headroom, g * headroom, b * headroom, argb);
    }

    /**
     * Per-channel transmission for a colour channel. The 0.10 floor keeps a
     * missing channel from going fully black.
     */
    private static float transmission(int channel) {
        // The channel is 0..255, so the result stays within 0.10..1.0 and lum is never zero in
        // of().
        return 0.10f + 0.90f * channel / 255f;
    }

    public boolean tinted() {
        // -1 is the marker for an untinted filter, and of() never builds a tinted filter with that
        // value.
        return rgb != -1;
    }

    /** Opaque swatch colour for display; NONE/CLEAR show as light grey. */
    public int swatch() {
        return tinted() ? FastColor.ARGB32.opaque(rgb) : 0xFFDCE5E3;
    }

    /**
     * Multipliers can exceed 1 after the gain, so each channel is clamped to 255 before packing to
     * RGB565.
     */
    public int apply(int r16, int g16, int b16) {
        return PhotoImage.pack(
            Math.min(255, (int) (r16 * r)),
            Math.min(255, (int) (g16 * g)),
            Math.min(255, (int) (b16 * b)));
    }

    /** Stable identity: the hex code when tinted, "clear" or "none" otherwise. */
    public String id() {
        // Reference comparison is the only way to tell CLEAR from NONE, because their fields are
        // equal.
        return tinted() ? hex() : this == CLEAR ? "clear" : "none";
    }

    /**
     * A dye colour's name when the filter is exactly a dye, the hex code
     * otherwise.
     */
    public Component label() {
        if (this == NONE)
            return Component.translatable("azeotrope.camera.no_filter");
        if (this == CLEAR)
            return Component.translatable("azeotrope.photo.filter.clear");
        for (DyeColor dye : DyeColor.values()) {
            // This is an exact ARGB match, so a colour only near a dye falls through to the hex
            // label.
            if (CameraFilterItem.rgb(dye) == rgb)
                return Component.translatable("color.minecraft." + dye.getName());
        }
        return Component.literal(hex());
    }

    private String hex() {
        // A tinted ARGB includes alpha, so %06X can print eight digits when alpha is nonzero.
        return String.format(Locale.ROOT, "#%06X", rgb);
    }
}
