// Stand-in for Minecraft's StringSplitter: only the members that azeotrope calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

/** Measures and cuts text by pixel width, with a width per code point given by its provider. */
public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }

    /** One code point with its style, as text is flattened for measuring. */
    record StyledChar(int codePoint, Style style) {
    }

    static List<StyledChar> flatten(FormattedText text) {
        List<StyledChar> out = new ArrayList<>();
        text.visit((style, piece) -> {
            piece.codePoints().forEach(cp -> out.add(new StyledChar(cp, style)));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    static List<StyledChar> flatten(FormattedCharSequence text) {
        List<StyledChar> out = new ArrayList<>();
        text.accept((pos, style, cp) -> {
            out.add(new StyledChar(cp, style));
            return true;
        });
        return out;
    }

    static FormattedCharSequence sequence(List<StyledChar> chars) {
        return sink -> {
            for (int i = 0; i < chars.size(); i++) {
                if (!sink.accept(i, chars.get(i).style(), chars.get(i).codePoint())) return false;
            }
            return true;
        };
    }

    private float width(List<StyledChar> chars) {
        float w = 0;
        for (StyledChar c : chars) w += widthProvider.getWidth(c.codePoint(), c.style());
        return w;
    }

    public float stringWidth(@Nullable String text) {
        if (text == null) return 0;
        float w = 0;
        // Minecraft skips § formatting codes when measuring a plain string; this stub counts every
        // code point, codes included, so widths can differ.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += widthProvider.getWidth(cp, Style.EMPTY);
            i += Character.charCount(cp);
        }
        return w;
    }

    public float stringWidth(FormattedText text) {
        return width(flatten(text));
    }

    public float stringWidth(FormattedCharSequence text) {
        return width(flatten(text));
    }

    /** The longest head of the text that fits in the width. */
    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        float w = 0;
        // As in stringWidth, Minecraft passes over § codes here, while this stub measures them.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += widthProvider.getWidth(cp, style);
            if (w > maxWidth) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    /** The longest tail of the text that fits in the width. */
    public String plainTailByWidth(String text, int maxWidth, Style style) {
        float w = 0;
        for (int i = text.length(); i > 0; ) {
            int cp = text.codePointBefore(i);
            w += widthProvider.getWidth(cp, style);
            if (w > maxWidth) return text.substring(i);
            i -= Character.charCount(cp);
        }
        return text;
    }

    /** The longest head of the styled text that fits in the width, keeping the styles of its pieces. */
    public FormattedText headByWidth(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> parts = new ArrayList<>();
        float[] used = {0};
        text.visit((pieceStyle, piece) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < piece.length(); ) {
                int cp = piece.codePointAt(i);
                used[0] += widthProvider.getWidth(cp, pieceStyle);
                if (used[0] > maxWidth) {
                    if (!kept.isEmpty()) parts.add(FormattedText.of(kept.toString(), pieceStyle));
                    return Optional.of(Boolean.TRUE);
                }
                kept.appendCodePoint(cp);
                i += Character.charCount(cp);
            }
            if (!kept.isEmpty()) parts.add(FormattedText.of(kept.toString(), pieceStyle));
            return Optional.empty();
        }, style);
        return FormattedText.composite(parts);
    }

    /** The style of the character at the given x, or null past the end of the line. */
    @Nullable
    public Style componentStyleAtWidth(FormattedCharSequence text, int x) {
        float w = 0;
        for (StyledChar c : flatten(text)) {
            w += widthProvider.getWidth(c.codePoint(), c.style());
            if (w > x) return c.style();
        }
        return null;
    }

    /** Word-wraps the text to lines no wider than maxWidth; a newline always breaks. */
    public List<FormattedCharSequence> splitLines(FormattedText text, int maxWidth) {
        List<StyledChar> chars = flatten(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start <= chars.size()) {
            float w = 0;
            int lastSpace = -1;
            int end = start;
            boolean newline = false;
            while (end < chars.size()) {
                int cp = chars.get(end).codePoint();
                if (cp == '\n') {
                    newline = true;
                    break;
                }
                float cw = widthProvider.getWidth(cp, chars.get(end).style());
                if (cp == ' ') lastSpace = end;
                if (w + cw > maxWidth && end > start) break;
                w += cw;
                end++;
            }
            if (end >= chars.size() || newline) {
                lines.add(sequence(chars.subList(start, end)));
                if (!newline) break;
                start = end + 1;
                continue;
            }
            // The line is full: break after the last space if there was one, else inside the word.
            if (lastSpace > start) {
                lines.add(sequence(chars.subList(start, lastSpace)));
                start = lastSpace + 1;
            } else {
                lines.add(sequence(chars.subList(start, end)));
                start = end;
            }
        }
        return lines;
    }
}
