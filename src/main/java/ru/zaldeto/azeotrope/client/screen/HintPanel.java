package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Hint flyout beside a machine GUI, shown with a short roll-out animation.
 *
 * <p>{@link #render} draws the panel off to one side and keeps its own visibility latch flipped by
 * {@link #toggle()}. {@link #reserved()} reports the width it needs so the machine screen can make
 * room for it. The body scrolls with the wheel when it is too long for the panel.
 */
public final class HintPanel {

    /** Panel width. */
    public static final int WIDTH = 146;
    /** Gap between the machine window and the panel, also used as the body's vertical padding. */
    public static final int GAP = 4;

    /** Width a visible panel needs beside the machine window: the body and the gap to it. */
    public static int reserved() {
        // Reads the static latch, so a screen asking while the panel is shut gets 0 and keeps its
        // normal width.
        return visible ? WIDTH + GAP : 0;
    }

    /** Side of the close control. */
    public static final int CLOSE_SIZE = 11;

    /**
     * One latch for every screen, since the class is static: opening hints on one machine leaves
     * them open on the next.
     */
    private static boolean visible = false;

    /**
     * First body line drawn; render clamps it every frame against the current line count, so a
     * stale value from a longer body is safe.
     */
    private static int scroll = 0;
    /**
     * Line count and visible rows from the last render; scrolled relies on these because it has no
     * font or height of its own.
     */
    private static int lastTotal = 0;
    private static int lastVisible = 0;

    private HintPanel() {}

    /** Whether the panel is currently open. */
    public static boolean isVisible() {
        return visible;
    }

    /** Open or shut the flyout, resetting its scroll and restarting the roll-out when it opens. */
    public static void toggle() {
        // Scroll resets on close as well as open, so reopening always starts at the top of the
        // body.
        visible = !visible;
        scroll = 0;
        if (visible) {
            openedAt = Util.getMillis();
        }
    }

    /** Wall-clock instant the panel was last opened, for the roll-out animation. */
    private static long openedAt = 0L;
    /** Ms the roll-out takes. */
    private static final long OPEN_MS = 180L;
    /** Fixed seed size — the panel's closed footprint, and what it rolls out of. */
    private static final int SEED = 14;

    /** 0→1 reveal progress, with a cubic ease-out so it slides out fast and settles. */
    private static float opening() {
        // Elapsed time over 180 ms; a clock reading earlier than openedAt gives a negative t,
        // which the max below holds at 0.
        float t = (Util.getMillis() - openedAt) / (float) OPEN_MS;
        if (t >= 1.0f) return 1.0f;
        float left = 1.0f - Math.max(0.0f, t);
        // Cubic ease-out: halfway through, t = 0.5 leaves 0.125, so the panel is already 87.5%
        // out.
        return 1.0f - left * left * left;
    }

    /**
     * Render the panel.
     *
     * @param g            graphics
     * @param font         a font for the wrapped text
     * @param x            left edge
     * @param y            top edge
     * @param height       the panel's full height
     * @param title        the machine's name
     * @param how          the how-to-use lines, word-wrapped to the panel
     * @param now          a live current-state line, drawn in {@code nowColour} beneath the title;
     *                     {@code null} for none
     * @param nowColour    the colour of {@code now}
     */
    public static void render(GuiGraphics g, Font font, int x, int y, int height,
                              Component title, List<Component> how, Component now, int nowColour) {
        render(g, font, x, y, height, title, how, now, nowColour, List.of());
    }

    /**
     * Render the panel, with a recipe block dropped in between the current-state readout and the
     * how-to-use copy, so a screen with no recipe is unchanged from
     * {@link #render(GuiGraphics, Font, int, int, int, Component, List, Component, int)}.
     *
     * @param recipe lines describing what the machine works toward — one {@link Component} per line,
     *               drawn in their own colour; empty omits the block
     */
    public static void render(GuiGraphics g, Font font, int x, int y, int height,
                              Component title, List<Component> how, Component now, int nowColour,
                              List<Component> recipe) {
        if (!visible) {
            return;
        }
        // The full footprint, measured at rest. Wrapping and scissoring run against this, so the
        // text snaps into place as one block instead of rewrapping to every width along the way —
        // only the visible frame below grows.
        int fullW = WIDTH;
        int fullH = height;
        float open = opening();
        // The frame grows from the 14-pixel seed; with open at 0.5 the width is 14 + round(132 *
        // 0.5) = 80.
        int w = SEED + Math.round((fullW - SEED) * open);
        int h = SEED + Math.round((fullH - SEED) * open);

        g.fill(x, y, x + w, y + h, BG);
        // The header band is capped at the frame height so it never spills past a frame that is
        // still small.
        g.fill(x, y, x + w, y + Math.min(h, HEAD_H), BG_HEAD);
        g.renderOutline(x, y, w, h, BORDER);
        // The rule under the title waits until the frame is taller than the header, since before
        // that it would sit outside the panel.
        if (h > HEAD_H) {
            g.hLine(x + 1, x + w - 2, y + HEAD_H, LINE);
        }
        // The outer scissor only applies while the panel is rolling out. The matching disable at
        // the end must use the same condition, or the scissor stack falls out of step.
        if (open < 1.0f) {
            g.enableScissor(x + 1, y + 1, x + w - 1, y + h - 1);
        }

        // Title sits indented from the left edge, cut to the room left of it.
        int indent = 19;
        // Title room is 146 - 19 - 6 = 121 pixels; longer titles are cut, not wrapped.
        int wrap = fullW - indent - PAD;
        g.drawString(font, font.plainSubstrByWidth(title.getString(), wrap), x + indent, y + 4, TEXT_HEAD, false);

        // Body: an optional live readout, the optional recipe, then the how-to copy. Words wrap
        // here, once, against the full width.
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        int wrapWidth = fullW - PAD - PAD;
        if (now != null) {
            for (FormattedCharSequence line : font.split(now, wrapWidth)) {
                lines.add(line);
                colours.add(nowColour);
            }
            // A dim blank line separates the readout from the next block.
            lines.add(FormattedCharSequence.EMPTY);
            colours.add(TEXT_DIM);
        }
        if (!recipe.isEmpty()) {
            for (Component line : recipe) {
                for (FormattedCharSequence part : font.split(line, wrapWidth)) {
                    lines.add(part);
                    colours.add(RECIPE);
                }
            }
            lines.add(FormattedCharSequence.EMPTY);
            colours.add(TEXT_DIM);
        }
        for (int i = 0; i < how.size(); i++) {
            for (FormattedCharSequence line : font.split(how.get(i), wrapWidth)) {
                lines.add(line);
                colours.add(TEXT);
            }
            // Blank lines go only between how-to entries, never after the last one, so the body
            // does not end on an empty row.
            if (i < how.size() - 1) {
                lines.add(FormattedCharSequence.EMPTY);
                colours.add(TEXT_DIM);
            }
        }

        int yy = y + HEAD_H + GAP;
        int bodyBottom = y + fullH - GAP;
        // At least one row always counts as fitting, which keeps the rail division and the scroll
        // bound defined on very short panels.
        int fits = Math.max(1, (bodyBottom - yy) / LINE_H);
        lastTotal = lines.size();
        lastVisible = fits;
        // Clamps scroll into [0, total - fits], so the last page fills the body instead of
        // trailing into blank space.
        scroll = Math.max(0, Math.min(Math.max(0, lines.size() - fits), scroll));
        // The body scissor nests inside the roll-out scissor, so during the animation text shows
        // only where both overlap.
        g.enableScissor(x + 1, yy, x + fullW - 1, yy + (bodyBottom - yy));
        for (int i = scroll; i < lines.size() && yy < y + fullH - GAP; i++, yy += LINE_H) {
            g.drawString(font, lines.get(i), x + PAD, yy, colours.get(i), false);
        }
        g.disableScissor();

        // How much there is to scroll is otherwise invisible — a thin rail shows it.
        if (lines.size() > fits) {
            int railH = bodyBottom - (y + HEAD_H + GAP);
            // The thumb is proportional to the visible share but never under 8 pixels. For
            // example, 10 of 40 lines on a 100-pixel rail gives 25.
            int thumbH = Math.max(8, railH * fits / lines.size());
            int maxScroll = lines.size() - fits;
            int thumbY = (y + HEAD_H + GAP) + (railH - thumbH) * scroll / Math.max(1, maxScroll);
            g.fill(x + fullW - 4, y + HEAD_H + GAP, x + fullW - 2, y + HEAD_H + GAP + railH, 0xFF11241A);
            g.fill(x + fullW - 4, thumbY, x + fullW - 2, thumbY + thumbH, LINE);
        }
        if (open < 1.0f) {
            g.disableScissor();
        }

    }

    /**
     * Scrolls the body by the wheel when it is longer than fits, clamped so it can only uncover
     * lines that exist.
     *
     * @return whether the panel took the scroll, so the caller can spend it rather than passing it on.
     */
    public static boolean scrolled(double amount) {
        if (!visible || lastTotal <= lastVisible) {
            return false;
        }
        // Each wheel notch moves two lines whatever its magnitude; a positive amount (wheel up)
        // moves back toward the top.
        scroll = Math.max(0, Math.min(lastTotal - lastVisible, scroll - (int) Math.signum(amount) * 2));
        return true;
    }

    private static final int BG = 0xF2071009;
    private static final int BG_HEAD = 0xFF0B1A12;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF1B4A31;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF4E7A5E;
    private static final int TEXT_HEAD = 0xFFCDFAE1;
    private static final int RECIPE = 0xFF66DDFF;
    private static final int PAD = 6;
    private static final int LINE_H = 9;
    /** Height of the title band; below it a rule runs the panel's width. */
    private static final int HEAD_H = 15;
}
