package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.ProcessKind;

public final class MachinePanel {

    public static final ResourceLocation TEXTURE = Azeotrope.id("textures/gui/process.png");

    public static final int FEED_X = MachineLayout.tankLeft(0);

    public static final int FEED_Y = 60;

    public static final int GAUGE_W = 18;

    public static final int GAUGE_H = 54;

    public static final int PRODUCT_X = MachineLayout.tankRight(0);

    public static final int ARROW_Y = 78;

    public static final int ARROW_W = 24;

    public static final int ARROW_H = 17;

    public static final int PROGRESS_V = 222;

    public static final int PROGRESS_PITCH = 48;

    private static final int DIM_ARROW_U = 210;
    private static final int DIM_ARROW_V = 0;

    private static final int LIT_ARROW_U = 210;
    private static final int LIT_ARROW_V = 18;

    public static final int STRIP_X = 10;
    public static final int STRIP_Y = 56;
    public static final int STRIP_W = 188;
    public static final int STRIP_H = 62;

    private static final int BG = 0xFF0A160E;
    private static final int WELL_EDGE = 0xFF255C3E;
    private static final int WELL_INNER = 0xFF0E2217;
    private static final int WELL_CORNER = 0xFF3C8C5C;

    private static final int PRESS_RAM_H = 5;

    private static final int ROLL_R = 5;
    private static final int ROLL_X = 5;
    private static final int NIP_Y = 8;
    private static final int TEETH = 6;
    private static final double SPIN = 7.0;
    private static final int LUMP_W = ROLL_R - 1;
    private static final int LUMP_H = PRESS_RAM_H;

    private MachinePanel() {
    }

    /**
     *
     * @param g    the draw context
     * @param x    the frame's left edge
     * @param y    the frame's top edge
     */
    static void controllerBackground(GuiGraphics g, int x, int y) {
        // The frame is stitched from texture rows so the middle band can be any height: rows 0..54
        // as is, then two copies of rows 2..54 filling 54..118, then rows 118..220 for the bottom.
        int top = 54;
        int bottom = 118;
        int seg = top - 2;
        g.blit(TEXTURE, x, y, 0, 0, 208, top);
        // Both middle blits start at v = 2 so they skip the top border; with top = 54 the first
        // copy is 52 pixels tall and the second 118 - 54 - 52 = 12.
        g.blit(TEXTURE, x, y + top, 0, 2, 208, seg);
        g.blit(TEXTURE, x, y + top + seg, 0, 2, 208, bottom - top - seg);
        // 220 matches the screen's imageHeight, so the last blit ends exactly at the frame's
        // bottom edge.
        g.blit(TEXTURE, x, y + bottom, 0, bottom, 208, 220 - bottom);
    }

    /**
     *
     * @param g      the draw context
     * @param ox     the panel's left edge
     * @param oy     the panel's top edge
     * @param layout the machine's procedure input and output counts
     */
    public static void shape(GuiGraphics g, int ox, int oy, MachineLayout layout) {
        if (layout.feed()) {
            tank(g, ox, oy, FEED_X);
        }
        if (layout.product()) {
            tank(g, ox, oy, PRODUCT_X);
        }
        for (int i = 0; i < layout.inputs(); i++) {
            well(g, ox, oy, layout.inputX(i), ARROW_Y);
        }
        for (int i = 0; i < layout.outputs(); i++) {
            well(g, ox, oy, layout.outputX(i), ARROW_Y);
        }
    }

    public static void tank(GuiGraphics g, int ox, int oy, int x) {
        frame(g, ox, oy, x, FEED_Y, GAUGE_W, GAUGE_H);
    }

    /**
     *
     * @param g     the draw context
     * @param ox    the panel's left edge
     * @param oy    the panel's top edge
     * @param count the number of upgrade slots
     */
    public static void upgrades(GuiGraphics g, int ox, int oy, int count) {
        int x = 212;
        int top = 34;
        // Slots stand 22 pixels apart and each well is 16 tall; with count = 3 the column ends at
        // 34 + 44 + 16 = 94. A count of 0 gives a bottom above the top, which draws an inverted
        // backing.
        int bottom = top + (count - 1) * 22 + 16;
        // The backing and its outline reach 5 pixels past the wells on every side, so they are
        // drawn before the wells that sit on them.
        fill(g, ox, oy, x - 5, top - 5, x + 21, bottom + 5, BG);
        outline(g, ox, oy, x - 5, top - 5, x + 21, bottom + 5, WELL_EDGE);
        for (int i = 0; i < count; i++) {
            well(g, ox, oy, x, top + i * 22);
        }
    }

    private static void frame(GuiGraphics g, int ox, int oy, int x, int y, int w, int h) {
        // The edge colour fills a rectangle one pixel larger on each side, and the inner fill then
        // covers all of it but the one-pixel border; reversing the order would hide the inner
        // fill.
        fill(g, ox, oy, x - 1, y - 1, x + w + 1, y + h + 1, WELL_EDGE);
        fill(g, ox, oy, x, y, x + w, y + h, WELL_INNER);
        // The top-left corner pixel is drawn last in a lighter colour so it stays visible over the
        // edge.
        fill(g, ox, oy, x - 1, y - 1, x, y, WELL_CORNER);
    }

    /**
     * The four one-pixel strips run inside the rectangle (x1..x2, y1..y2), not around it.
     */
    private static void outline(GuiGraphics g, int ox, int oy, int x1, int y1, int x2, int y2, int colour) {
        fill(g, ox, oy, x1, y1, x2, y1 + 1, colour);
        fill(g, ox, oy, x1, y2 - 1, x2, y2, colour);
        fill(g, ox, oy, x1, y1, x1 + 1, y2, colour);
        fill(g, ox, oy, x2 - 1, y1, x2, y2, colour);
    }

    /**
     *
     * @param g      the draw context
     * @param ox     the panel's left edge
     * @param oy     the panel's top edge
     * @param kind   the process whose machine is drawn
     * @param filled the progress, in arrow pixels
     */
    public static void progress(GuiGraphics g, int ox, int oy, ProcessKind kind, int filled) {
        // Unlike the layout-relative helpers, x here is already in screen space, so the own-draw
        // routines take absolute coordinates.
        int x = ox + kind.layout().arrowX();
        if (kind.ownDraw()) {
            switch (kind) {
                case PRESS -> press(g, x, oy + ARROW_Y, filled);
                case WASHER -> washer(g, x, oy + ARROW_Y, filled);
                case CRUSHER -> rollers(g, x, oy + ARROW_Y, filled);
                // Kinds flagged ownDraw without a dedicated routine fall back to the texture
                // strip.
                default -> strip(g, x, oy + ARROW_Y, kind.progressRow(), filled);
            }
            return;
        }
        strip(g, x, oy + ARROW_Y, kind.progressRow(), filled);
    }

    /**
     *
     * @param g      the draw context
     * @param ox     the panel's left edge
     * @param oy     the panel's top edge
     * @param layout the machine whose arrow is drawn
     * @param filled the progress, in arrow pixels
     */
    public static void arrow(GuiGraphics g, int ox, int oy, MachineLayout layout, int filled) {
        // Row -1 selects the plain dim/lit arrow rather than a per-process row.
        strip(g, ox + layout.arrowX(), oy + ARROW_Y, -1, filled);
    }

    private static void strip(GuiGraphics g, int x, int y, int row, int filled) {
        // A negative row uses the fixed arrow pair at u = 210; otherwise each row occupies
        // PROGRESS_PITCH columns at v = PROGRESS_V, dim arrow first and lit copy ARROW_W to its
        // right. Row 2 gives u = 96, lit at 120.
        if (row < 0) {
            g.blit(TEXTURE, x, y, DIM_ARROW_U, DIM_ARROW_V, ARROW_W, ARROW_H);
            // filled is used as the lit width unclamped, so it is expected to lie in 0..ARROW_W.
            if (filled > 0) {
                g.blit(TEXTURE, x, y, LIT_ARROW_U, LIT_ARROW_V, filled, ARROW_H);
            }
            return;
        }
        int u = row * PROGRESS_PITCH;
        g.blit(TEXTURE, x, y, u, PROGRESS_V, ARROW_W, ARROW_H);
        if (filled > 0) {
            g.blit(TEXTURE, x, y, u + ARROW_W, PROGRESS_V, filled, ARROW_H);
        }
    }

    private static void press(GuiGraphics g, int x, int y, int filled) {
        int dim = 0xFF1E4A32;
        int lit = 0xFF78DCA0;
        g.fill(x + 1, y, x + 3, y + ARROW_H, dim);
        g.fill(x + ARROW_W - 3, y, x + ARROW_W - 1, y + ARROW_H, dim);
        g.fill(x + 3, y + ARROW_H - 3, x + ARROW_W - 3, y + ARROW_H, dim);
        // The block counts as squashed once progress reaches 22 of 24 pixels, shown one pixel
        // lower and four pixels wider.
        boolean closed = filled >= ARROW_W - 2;
        int top = y + ARROW_H - (closed ? 4 : 5);
        g.fill(x + (closed ? 5 : 7), top, x + ARROW_W - (closed ? 5 : 7), y + ARROW_H - 3, lit);
        // The ram can travel 17 - 5 - 4 = 8 pixels, ending on the block; at filled = 12 it sits 12
        // * 8 / 24 = 4 pixels down.
        int stroke = ARROW_H - PRESS_RAM_H - 4;
        int ramY = y + Math.min(stroke, Math.max(0, filled * stroke / Math.max(1, ARROW_W)));
        g.fill(x + 5, ramY, x + ARROW_W - 5, ramY + PRESS_RAM_H, lit);
        // The shaft runs from the top edge down to the ram, so it lengthens as the ram descends.
        g.fill(x + ARROW_W / 2 - 1, y, x + ARROW_W / 2 + 1, ramY, dim);
    }

    /**
     *
     * @param g      the draw context
     * @param x      the machine's left edge
     * @param y      the machine's top edge
     * @param filled the progress, in arrow pixels
     */
    private static void washer(GuiGraphics g, int x, int y, int filled) {
        int dim = 0xFF1E4A32;
        int hi = 0xFFCDFAE1;
        int mid = 0xFF3E8E62;
        int lit = 0xFF78DCA0;

        boolean idle = filled <= 0;

        /*  The trough: a dark basin inside a rim open at the top. */
        int troughX = x + TROUGH_X;
        int troughY = y + TROUGH_TOP;
        int troughW = TROUGH_W;
        int troughH = TROUGH_BOTTOM - TROUGH_TOP;
        g.fill(troughX + 1, troughY + 2, troughX + troughW - 1, troughY + troughH - 1, dim);
        g.fill(troughX, troughY, troughX + 1, troughY + troughH, mid);
        g.fill(troughX, troughY + troughH - 1, troughX + troughW, troughY + troughH, mid);
        g.fill(troughX + troughW - 1, troughY + 1, troughX + troughW, troughY + troughH, mid);
        if (!idle) {
            /*  Two water beads chase along the trough's surface, just below the rim,
             *  opposite each other so one is always travelling. */
            int beadSpan = troughW - 3;
            int surface = troughY + 2;
            // The bead moves one pixel every 5 game ticks; beadSpan = 8 with TROUGH_W = 11.
            // Without a level the clock reads 0 and the beads stand still.
            int a = (int) ((clock() / 5) % beadSpan);
            g.fill(troughX + 1 + a, surface, troughX + 2 + a, surface + 1, lit);
            // Half the span ahead, wrapped, keeps the second bead across the trough from the
            // first.
            int b = (a + beadSpan / 2) % beadSpan;
            g.fill(troughX + 1 + b, surface, troughX + 2 + b, surface + 1, lit);
        }

        /*  The two rungs the auger turns between, in the rim's colour. */
        line(g, x + RAIL_X1, y + RAIL_Y1, x + RAIL_X2, y + RAIL_Y2, mid);
        line(g, x + RAIL_X1 + RAIL_OFF, y + RAIL_Y1 + RAIL_OFF, x + RAIL_X2 + RAIL_OFF, y + RAIL_Y2 + RAIL_OFF, mid);

        /*  The chain of fins slides up the incline and wraps back to the bottom.
         *  While idle they rest strung along the rungs. */
        double spread = idle ? 0.0 : (clock() % BELT_PERIOD) / (double) BELT_PERIOD;
        for (int f = 0; f < RUNGS; f++) {
            double p = (f / (double) RUNGS + spread) % 1.0;
            int fx = x + RAIL_X1 + (int) Math.round(p * (RAIL_X2 - RAIL_X1));
            int fy = y + RAIL_Y1 + (int) Math.round(p * (RAIL_Y2 - RAIL_Y1));
            g.fill(fx, fy, fx + 1, fy + 1, lit);
            g.fill(fx + 1, fy + 1, fx + 2, fy + 2, lit);
            // Fins near either end of the rail lose their highlight pixel so it does not stick out
            // past the rungs.
            if (p > 0.12 && p < 0.88) {
                g.fill(fx + 1, fy - 1, fx + 2, fy, hi);
            }
        }

        /*  A small spout at the top right. */
        g.fill(x + ARROW_W - 4, y, x + ARROW_W, y + 1, mid);
        g.fill(x + ARROW_W - 1, y + 1, x + ARROW_W, y + 3, mid);

        /*  The outgoing line keeps pace with the recipe, so it is lit exactly when
         *  the belt is. */
        int lineY = y + ARROW_H + 3;
        int lineH = 3;
        g.fill(x, lineY, x + ARROW_W, lineY + lineH, dim);
        if (filled > 0) {
            g.fill(x, lineY, x + Math.min(ARROW_W, filled), lineY + lineH, lit);
        }
    }

    private static long clock() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? 0L : mc.level.getGameTime();
    }

    private static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int colour) {
        int dx = Math.abs(x2 - x1);
        // Integer Bresenham line with dy held negative so one error term serves every direction;
        // both endpoints are drawn.
        int dy = -Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx + dy;
        int x = x1;
        int y = y1;
        for (;;) {
            g.fill(x, y, x + 1, y + 1, colour);
            if (x == x2 && y == y2) {
                return;
            }
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     *
     * @param g      the draw context
     * @param x      the machine's left edge
     * @param y      the machine's top edge
     * @param filled the progress, in arrow pixels
     */
    private static void rollers(GuiGraphics g, int x, int y, int filled) {
        int dim = 0xFF1E4A32;
        int lit = 0xFF78DCA0;
        int hi = 0xFFCDFAE1;
        int mid = 0xFF3E8E62;
        int r = ROLL_R;
        int nipY = y + NIP_Y;
        // Progress is clamped to 0..1 so out-of-range values cannot push the lump or teeth too
        // far.
        double fill = Math.max(0.0, Math.min(1.0, filled / (double) ARROW_W));

        // The lump reaches the nip at half progress (fill * 2) and is cut off at the nip, so it
        // vanishes into the rollers.
        int feed = (int) Math.round(Math.min(1.0, fill * 2.0) * NIP_Y);
        int lumpTop = y + feed;
        int lumpBot = Math.min(lumpTop + LUMP_H, nipY);
        int bx1 = x + (ARROW_W / 2 - LUMP_W / 2);
        if (lumpBot > lumpTop && lumpTop < nipY) {
            g.fill(bx1, Math.max(y, lumpTop), bx1 + LUMP_W, lumpBot, mid);
        }

        for (int side = 0; side < 2; side++) {
            // The right roller mirrors the left one; with ROLL_X = 5 the centres lie 5 pixels in
            // from each side.
            int cx = x + (side == 0 ? ROLL_X : ARROW_W - ROLL_X - 1);
            int cy = nipY;
            ring(g, cx, cy, r, dim);
            g.fill(cx - 1, cy - 1, cx + 1, cy + 1, mid);
            double sgn = side == 0 ? 1.0 : -1.0;
            for (int t = 0; t < TEETH; t++) {
                // Six teeth 60 degrees apart; the opposite sign makes the rollers turn toward each
                // other, up to SPIN radians at full progress.
                double a = t * (Math.PI / 3) + sgn * fill * SPIN;
                int tx = cx + (int) Math.round(Math.cos(a) * (r - 1));
                int ty = cy + (int) Math.round(Math.sin(a) * (r - 1));
                g.fill(tx, ty, tx + 1, ty + 1, lit);
            }
        }

        // Grit only begins after 45 percent progress and all 8 grains are out at 100 percent; at
        // fill 0.725, out = 0.5 and four grains show.
        double out = Math.max(0.0, (fill - 0.45) / 0.55);
        double shown = out * (GRIT.length / 2.0);
        for (int i = 0; i < GRIT.length; i += 2) {
            if (shown > i / 2.0) {
                int gx = x + GRIT[i];
                int gy = y + GRIT[i + 1];
                g.fill(gx, gy, gx + 1, gy + 1, (i / 2) % 2 == 0 ? hi : lit);
            }
        }
    }

    private static void ring(GuiGraphics g, int cx, int cy, int r, int colour) {
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                double d = Math.sqrt(dx * dx + dy * dy);
                // Only points whose distance lies in (r - 1, r] are drawn, leaving a one-pixel
                // ring.
                if (d > r - 1 && d <= r) {
                    g.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, colour);
                }
            }
        }
    }

    /** Relative x/y pairs along the outgoing stream's fall. */
    private static final int[] GRIT = {11, 14, 13, 15, 9, 15, 15, 14, 12, 16, 7, 16, 16, 16, 10, 13};

    /** The trough the belt runs through, as relative pixels. */
    private static final int TROUGH_X = 0;
    /**
     * 2 * 4 + 3 = 11 pixels.
     */
    private static final int TROUGH_W = LUMP_W * 2 + 3;
    private static final int TROUGH_TOP = NIP_Y;
    private static final int TROUGH_BOTTOM = 17;

    /** The two rungs the auger turns between, rising to the right, as relative pixels. */
    private static final int RAIL_X1 = 4;
    private static final int RAIL_Y1 = 14;
    private static final int RAIL_X2 = 19;
    private static final int RAIL_Y2 = 1;
    private static final int RAIL_OFF = 2;
    private static final int RUNGS = 5;

    private static final long BELT_PERIOD = 34L;

    /** The outgoing line the belt fills as it goes. */
    private static final int BAR_GAP = 3;
    private static final int BAR_H = 3;

    /**
     *
     * @param g  the draw context
     * @param ox the panel's left edge
     * @param oy the panel's top edge
     * @param x  the frame's left edge
     * @param y  the frame's top edge
     */
    public static void well(GuiGraphics g, int ox, int oy, int x, int y) {
        // Wells are fixed 16x16 slot frames with the same border and corner layering as frame.
        fill(g, ox, oy, x - 1, y - 1, x + 17, y + 17, WELL_EDGE);
        fill(g, ox, oy, x, y, x + 16, y + 16, WELL_INNER);
        fill(g, ox, oy, x - 1, y - 1, x, y, WELL_CORNER);
    }

    private static void fill(GuiGraphics g, int ox, int oy, int x1, int y1, int x2, int y2, int colour) {
        g.fill(ox + x1, oy + y1, ox + x2, oy + y2, colour);
    }
}
