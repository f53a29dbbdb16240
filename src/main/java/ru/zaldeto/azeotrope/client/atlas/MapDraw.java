package ru.zaldeto.azeotrope.client.atlas;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;

import ru.zaldeto.azeotrope.network.WaypointsPayload;

/**
 * Pixel marks shared by the world map, the minimap and the tablet map: signal discs, waypoint
 * glyphs, the death skull, mob blips and the player arrow. Glyphs are rows of characters:
 * {@code '#'} takes the colour, {@code 'o'} the ink, {@code '.'} stays empty; every drawn cell gets a
 * one-pixel ink ring, so a mark reads on any ground.
 */
public final class MapDraw {

    /** Bone white of the skull. */
    private static final int BONE = 0xFFE8E4D8;
    /** Fill of the player arrow. */
    private static final int ARROW = 0xFFFFFFFF;
    /** Ring of blips and the arrow. */
    private static final int INK = 0xFF06100A;

    private MapDraw() {}

    /**
     * A disc of radius {@code r} around (cx, cy), filled with {@code fill} and ringed one pixel wide
     * with {@code rim}. Built row by row, so it needs no texture.
     */
    public static void disc(GuiGraphics g, double cx, double cy, double r, int fill, int rim) {
        // Rows run from floor(cy - r) up to ceil(cy + r), exclusive; for example, cy 10 and r 3
        // give rows 7 to 12.
        int top = (int) Math.floor(cy - r);
        int bottom = (int) Math.ceil(cy + r);
        for (int y = top; y < bottom; y++) {
            // Each row is measured at its middle, so the disc is symmetric top to bottom.
            double dy = y + 0.5 - cy;
            double outer = r * r - dy * dy;
            // A row whose middle lies outside the circle draws nothing.
            if (outer <= 0) continue;
            double half = Math.sqrt(outer);
            // This is the rounded span of the row. For cx 10, cy 10, r 3 and y 7, dy is -2.5 and
            // half is about 1.66, so x runs from 8 to 12.
            int x0 = (int) Math.round(cx - half);
            int x1 = (int) Math.round(cx + half);
            if (x1 <= x0) continue;
            double inner = (r - 1) * (r - 1) - dy * dy;
            // A disc of radius 1 or less has no inside, so every row is rim.
            if (r <= 1 || inner <= 0) {
                // The top and bottom rows are all rim.
                g.fill(x0, y, x1, y + 1, rim);
                continue;
            }
            double innerHalf = Math.sqrt(inner);
            // The inner span is clamped into the outer one, so no rim piece gets a negative width.
            int i0 = Math.max(x0, (int) Math.round(cx - innerHalf));
            int i1 = Math.min(x1, (int) Math.round(cx + innerHalf));
            if (i0 > x0) g.fill(x0, y, i0, y + 1, rim);
            if (i1 > i0) g.fill(i0, y, i1, y + 1, fill);
            if (x1 > i1) g.fill(i1, y, x1, y + 1, rim);
        }
    }

    /** The last death point: a small skull centred on (x, y). */
    public static void skull(GuiGraphics g, int x, int y, int ink) {
        glyph(g, x, y, SKULL, BONE, ink);
    }

    /** A mob on the minimap: a two-pixel dot in its colour, ringed, at the pose's origin. */
    public static void blip(GuiGraphics g, int colour) {
        // A 4x4 ink square from -2 to 2 sits under a 2x2 colour core, drawn about the pose origin;
        // the caller translates there first.
        g.fill(-2, -2, 2, 2, INK);
        g.fill(-1, -1, 1, 1, colour);
    }

    /**
     * The player arrow at (x, y), pointing along {@code yaw} (degrees, Minecraft's: 0 faces south,
     * down the map; 180 faces north, up the map).
     */
    public static void cursor(GuiGraphics g, float x, float y, float yaw) {
        PoseStack pose = g.pose();
        // The push and pop keep the translation and rotation off everything drawn afterwards.
        pose.pushPose();
        pose.translate(x, y, 0F);
        // The arrow is drawn pointing up, which is yaw 180.
        pose.mulPose(Axis.ZP.rotationDegrees(yaw - 180F));
        // The glyph is centred on the origin, so the arrow turns about its middle cell.
        glyph(g, 0, 0, ARROW_ROWS, ARROW, INK);
        pose.popPose();
    }

    /**
     * A waypoint glyph of one of {@link WaypointsPayload#SHAPES} shapes centred on (x, y). An
     * unfilled mark (a shared, temporary one) is drawn hollow: its body in ink, its ring in the
     * colour.
     */
    public static void mark(GuiGraphics g, int x, int y, int shape, int colour, int ink, boolean filled) {
        // floorMod maps any int into range, negatives too: -1 picks the last shape and 16 the
        // first.
        String[] rows = SHAPES[Math.floorMod(shape, SHAPES.length)];
        if (filled) {
            glyph(g, x, y, rows, colour, ink);
        } else {
            // Colour and ink are swapped, so '#' cells take the ink, while 'o' cells and the ring
            // take the colour.
            glyph(g, x, y, rows, ink, colour);
        }
    }

    /** Draws rows centred on (x, y): first the ring, then the cells over it. */
    private static void glyph(GuiGraphics g, int x, int y, String[] rows, int colour, int ink) {
        // The width comes from the first row, so every row must be at least that long or charAt
        // throws; an empty array throws here. With 7x7 rows the origin is x - 3, so the middle
        // column lands on x.
        int h = rows.length;
        int w = rows[0].length();
        int ox = x - w / 2;
        int oy = y - h / 2;
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++)
                if (rows[r].charAt(c) != '.') g.fill(ox + c - 1, oy + r - 1, ox + c + 2, oy + r + 2, ink);
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                char ch = rows[r].charAt(c);
                if (ch == '.') continue;
                // 'o' cells take the ink, and every other non-'.' cell takes the colour.
                g.fill(ox + c, oy + r, ox + c + 1, oy + r + 1, ch == 'o' ? ink : colour);
            }
        }
    }

    /**
     * All glyphs are 7x7; an odd size centres exactly on (x, y) through w / 2.
     */
    private static final String[] SKULL = {
            ".#####.",
            "#######",
            "#oo#oo#",
            "#oo#oo#",
            "###o###",
            ".#####.",
            ".#.#.#.",
    };

    private static final String[] ARROW_ROWS = {
            "...#...",
            "..###..",
            "..###..",
            ".#####.",
            ".#####.",
            "###.###",
            "##...##",
    };

    /** Indexed by the shape numbers of {@link WaypointsPayload} (SHAPE_DOT = 0 … SHAPE_WARNING = 15). */
    private static final String[][] SHAPES = {
            {   // dot
                    "..###..",
                    ".#####.",
                    "#######",
                    "#######",
                    "#######",
                    ".#####.",
                    "..###..",
            },
            {   // diamond
                    "...#...",
                    "..###..",
                    ".#####.",
                    "#######",
                    ".#####.",
                    "..###..",
                    "...#...",
            },
            {   // cross
                    "##...##",
                    "###.###",
                    ".#####.",
                    "..###..",
                    ".#####.",
                    "###.###",
                    "##...##",
            },
            {   // pin
                    "..###..",
                    ".##o##.",
                    ".#ooo#.",
                    ".##o##.",
                    "..###..",
                    "...#...",
                    "...#...",
            },
            {   // question
                    ".####..",
                    "##..##.",
                    "....##.",
                    "...##..",
                    "..##...",
                    ".......",
                    "..##...",
            },
            {   // biohazard
                    ".#...#.",
                    "##.#.##",
                    "#..#..#",
                    "..###..",
                    ".#.o.#.",
                    "##...##",
                    ".#####.",
            },
            {   // flag
                    ".#####.",
                    ".######",
                    ".#####.",
                    ".#.....",
                    ".#.....",
                    ".#.....",
                    ".#.....",
            },
            {   // home
                    "...#...",
                    "..###..",
                    ".#####.",
                    "#######",
                    ".##o##.",
                    ".##o##.",
                    ".##o##.",
            },
            {   // pickaxe
                    ".#####.",
                    "#..#..#",
                    "...#...",
                    "...#...",
                    "...#...",
                    "...#...",
                    "...#...",
            },
            {   // anchor
                    "...#...",
                    "..#o#..",
                    "...#...",
                    ".#####.",
                    "...#...",
                    "#..#..#",
                    ".#####.",
            },
            {   // radiation
                    ".##.##.",
                    "###.###",
                    "###o###",
                    "...#...",
                    "..###..",
                    ".#####.",
                    "..###..",
            },
            {   // flask
                    "..###..",
                    "...#...",
                    "...#...",
                    "..###..",
                    ".#####.",
                    "#######",
                    "#######",
            },
            {   // factory
                    "#......",
                    "#..#..#",
                    "#.##.##",
                    "#######",
                    "#o#o#o#",
                    "#######",
                    "#######",
            },
            {   // camera
                    ".##....",
                    "#######",
                    "###o###",
                    "##ooo##",
                    "###o###",
                    "#######",
                    ".......",
            },
            {   // lightning
                    "...###.",
                    "..###..",
                    ".###...",
                    "#####..",
                    "..###..",
                    ".###...",
                    ".#.....",
            },
            {   // warning
                    "...#...",
                    "..###..",
                    "..#o#..",
                    ".##o##.",
                    ".#####.",
                    "###o###",
                    "#######",
            },
    };
}
