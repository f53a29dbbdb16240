package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A row of studs over a thin track, lit left to right as progress advances.
 */
public final class ProgressGauge {

    public static final int HEIGHT = 6;

    private static final int PADS = 5;

    private static final int GOLD = 0xFFD8B04A;
    private static final int COPPER_DARK = 0xFF5A3E1C;
    private static final int BRIGHT = 0xFFCDFAE1;
    private static final int UNLIT = 0xFF0E2217;

    private ProgressGauge() {}

    public static void draw(GuiGraphics g, int x, int y, int w, float share) {
        // Share is clamped to 0..1, so values outside that range draw as empty or full.
        float s = Math.max(0, Math.min(1, share));
        // The track is inset by one pixel at each end; for w = 100 it runs from x + 1 to x + 99.
        int from = x + 1;
        int to = x + w - 1;
        // Rounded to a pixel rather than to a stud, so the track fills smoothly.
        int end = from + Math.round((to - from) * s);

        g.fill(from, y + 2, to, y + 4, COPPER_DARK);
        if (end > from) g.fill(from, y + 2, end, y + 4, GOLD);

        for (int i = 0; i < PADS; i++) {
            // Studs sit at the centres of PADS equal slices; for w = 100 that is offsets 10, 30,
            // 50, 70 and 90.
            int cx = x + Math.round(w * (i + 0.5f) / PADS);
            // A stud lights only once the fill has passed its centre, so at half share the middle
            // stud stays dark.
            boolean lit = cx < end;
            g.fill(cx - 3, y, cx + 3, y + HEIGHT,
                    lit ? GOLD : COPPER_DARK);
            g.fill(cx - 2, y + 1, cx + 2, y + HEIGHT - 1,
                    lit ? BRIGHT : UNLIT);
        }

        // The bright leading edge is only drawn while the fill is partway, not when empty or full.
        if (s > 0 && s < 1) {
            g.fill(end, y + 2, end + 1, y + 4, BRIGHT);
        }
    }
}
