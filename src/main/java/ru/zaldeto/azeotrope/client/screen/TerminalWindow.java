package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Draw helpers for the terminal-styled window: the window shell, scanlines, panels, silent link
 * buttons and the scrollbar. It owns no state beyond its own rectangle.
 */
record TerminalWindow(int x, int y, int width, int height) {

    /** Inner margin a band's content starts at. */
    static final int PAD = 10;
    /** Breathing room between a band's edge and its content. */
    static final int GAP = 8;
    /** Height of the header band. */
    static final int HEADER = 44;
    /** Height of the footer band. */
    static final int FOOTER = 25;

    /** Primary text. */
    static final int INK = -1903897;
    /** Label text. */
    static final int MUTED = -7820390;
    /** The terminal accent. */
    static final int GREEN = -9184350;
    /** Window outlines, rules and panel borders. */
    static final int EDGE = -14134977;
    /** Recessed panel fill. */
    static final int RECESS = -16182000;
    /** The body surface of the header gradient and footer band. */
    static final int SURFACE = -15654117;
    /** Fill for an active element. */
    static final int ACTIVE = -15255764;

    /**
     * The window for a {@code screenWidth × screenHeight} GUI, 8 px inset each side and capped at
     * 450 × 272, centred. GUI-px, origin top-left.
     */
    static TerminalWindow fit(int screenWidth, int screenHeight) {
        // Example: a 300 × 200 screen gives a 284 × 184 window at (8, 8); on a 1000 × 600 screen
        // the caps give 450 × 272 at (275, 164).
        int w = Math.min(450, screenWidth - 16);
        int h = Math.min(272, screenHeight - 16);
        return new TerminalWindow((screenWidth - w) / 2, (screenHeight - h) / 2, w, h);
    }

    /**
     * PAINT ONLY: dims the screen, then draws the window shell — drop shadow, header gradient,
     * footer band, scanlines, outline, the green accent and the band rules. GUI-px, origin top-left.
     */
    void draw(GuiGraphics g, int screenWidth, int screenHeight) {
        // The dimming layer is drawn first so the shell is painted over it at full strength.
        g.fill(0, 0, screenWidth, screenHeight, 0x66030504);

        // Shadowed shell. Coordinates are explicit GUI pixels.
        g.fill(x + 3, y + 4, x + width + 3, y + height + 4, 0x90000000);
        g.fill(x, y, x + width, y + height, 0xFF0D1C15);
        g.fillGradient(x + 1, y + 1, x + width - 1, y + HEADER, 0xFF17382B, SURFACE);
        g.fill(x + 1, y + height - FOOTER, x + width - 1, y + height - 1, SURFACE);
        scanlines(g, x + 1, y + 1, width - 2, height - 2);
        g.renderOutline(x, y, width, height, EDGE);
        // The accent is a 44 px green strip over the left end of the top outline, drawn after the
        // outline so it stays visible.
        g.fill(x + 1, y, x + 45, y + 1, GREEN);
        g.hLine(x + 1, x + width - 2, y + HEADER - 1, EDGE);
        g.hLine(x + 1, x + width - 2, y + height - FOOTER, EDGE);
    }

    /** Faint horizontal lines every 4 px over a surface. GUI-px. */
    static void scanlines(GuiGraphics g, int x, int y, int w, int h) {
        // Rows start 2 px below the top and repeat every 4 px, each 1 px high.
        for (int row = y + 2; row < y + h; row += 4) g.fill(x, row, x + w, row + 1, 0x1E64DA8D);
    }

    /** A surface — fill, a 1 px edge, and nothing else. GUI-px. */
    static void panel(GuiGraphics g, int x, int y, int w, int h, int fill, int edge) {
        g.fill(x, y, x + w, y + h, fill);
        g.renderOutline(x, y, w, h, edge);
    }

    /** Unlike {@link #panel}, always a scanlined recess with the standard edge. GUI-px. */
    static void screenPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, RECESS);
        // The scanlines are inset by 1 px so the outline drawn afterwards covers the edge pixels.
        scanlines(g, x + 1, y + 1, w - 2, h - 2);
        g.renderOutline(x, y, w, h, EDGE);
    }

    /** A {@link AzWidgets.AzButton} that plays no click sound when pressed. */
    static AzWidgets.AzButton link(int x, int y, int w, int h, Component text, Runnable action) {
        return new AzWidgets.AzButton(x, y, w, h, text, action) {
            @Override
            public void playDownSound(SoundManager sounds) {}
        };
    }

    /**
     * A 2 px scrollbar: an edge-coloured rail with a green thumb, drawn only when the content
     * overflows. GUI-px.
     */
    static void scroll(GuiGraphics g, int x, int y, int height, int visible, int total, int position) {
        // No bar is drawn when everything fits; this also keeps the divisor total - visible above
        // zero.
        if (total <= visible) return;
        // The thumb is proportional to the visible share but never shorter than 7 px.
        int thumb = Math.max(7, height * visible / total);
        // Position runs from 0 to total - visible. Example: height 100, visible 20, total 80 gives
        // a 25 px thumb; position 30 puts its top 75 × 30 / 60 = 37 px down.
        int top = y + (height - thumb) * position / (total - visible);
        g.fill(x, y, x + 2, y + height, EDGE);
        g.fill(x, top, x + 2, top + thumb, GREEN);
    }

}
