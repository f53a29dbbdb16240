// Stand-in for Minecraft's FormattedCharSequence: only the members that azeotrope calls.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

/** A line of styled code points, handed one by one to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Walks the code points; false when the sink stopped the walk. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate goes to the sink as it is, unlike Minecraft, which hands on
                // U+FFFD instead.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return switch (parts.size()) {
            case 0 -> EMPTY;
            case 1 -> parts.get(0);
            default -> sink -> {
                for (FormattedCharSequence part : parts) {
                    if (!part.accept(sink)) return false;
                }
                return true;
            };
        };
    }
}
