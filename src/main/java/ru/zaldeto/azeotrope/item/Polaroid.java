package ru.zaldeto.azeotrope.item;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * A title with every letter in its own colour.
 */
public final class Polaroid {

    /** The palette the letters are dealt from: each gets its own, in this order. */
    public static final int[] COLOURS = {
            0xE96458, // red
            0xE8B44F, // orange
            0xEBD355, // yellow
            0xACD95E, // green
            0x51BCE3, // blue
    };

    /**
     * Static helpers only; not instantiated.
     */
    private Polaroid() {}

    public static MutableComponent paint(String source) {
        MutableComponent out = Component.empty();
        int letter = 0;
        // Walks by code point, not char, so a surrogate pair stays one glyph and takes one colour.
        for (int i = 0; i < source.length(); ) {
            int point = source.codePointAt(i);
            String glyph = new String(Character.toChars(point));
            // gaps keep the default colour: otherwise spaces would eat the palette as well
            if (Character.isWhitespace(point)) {
                out.append(Component.literal(glyph));
            } else {
                // Colours cycle with the letter count: the sixth letter reuses red.
                final int colour = COLOURS[letter++ % COLOURS.length];
                out.append(Component.literal(glyph)
                        .withStyle(style -> style.withColor(colour)));
            }
            i += Character.charCount(point);
        }
        return out;
    }

    /** Paints the component's plain string. */
    public static MutableComponent paint(Component source) {
        // Only the plain text is kept; the source's styles are dropped.
        return paint(source.getString());
    }
}
