// Stand-in for Minecraft's TextColor: only the members that azeotrope calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** An RGB text colour. */
public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    /** The colour of a colour formatting, or null for a format such as BOLD. */
    public static @Nullable TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer rgb = formatting.getColor();
        return rgb == null ? null : new TextColor(rgb);
    }

    public String serialize() {
        // Always hex here; Minecraft gives a named colour its name.
        return String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
