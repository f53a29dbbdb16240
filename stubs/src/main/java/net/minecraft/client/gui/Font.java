// Stand-in for Minecraft's Font: only the members that azeotrope calls.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * The game font without glyphs: widths follow a small fixed rule (most characters 6 px with their spacing,
 * a space 4, narrow marks 2 to 5), so that text measuring, cutting and wrapping work; drawing does nothing.
 */
public class Font {
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter((cp, style) -> charWidth(cp));

    public Font() {
    }

    /** Advance of one code point in pixels, the 1 px gap included. */
    static int charWidth(int cp) {
        if (cp == ' ') return 4;
        if ("!',.:;i|".indexOf(cp) >= 0) return 2;
        if ("l`".indexOf(cp) >= 0) return 3;
        if ("It[]".indexOf(cp) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(cp) >= 0) return 5;
        if (Character.getType(cp) == Character.NON_SPACING_MARK || cp == '\n') return 0;
        return 6;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    public int width(String text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedCharSequence text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        return tail ? splitter.plainTailByWidth(text, maxWidth, Style.EMPTY)
                : splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return splitter.headByWidth(text, maxWidth, Style.EMPTY);
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return splitter.splitLines(text, maxWidth);
    }

    // Drawing: nothing is drawn; like the host, the x after the text is returned.

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
