/*
 * Draws small pixel glyphs for map sites, looked up by site id. A static block registers each
 * glyph once, at class load, as rows of letters plus a letter-to-colour table. draw() picks a
 * glyph, falling back to FALLBACK for an unknown or null id. It paints a one-pixel outline around
 * every filled cell first, then the coloured cells over it.
 */
package ru.zaldeto.azeotrope.client.atlas;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/**
 * Pixel glyphs for sites, drawn from rows of letters: each letter maps to a colour, {@code '.'} is empty.
 */
public final class SiteIcons {

    /**
     * A glyph is as wide as its first row, so every row must be at least that long. Otherwise
     * charAt in draw() throws.
     */
    private record Icon(String[] rows, Map<Character, Integer> colours) {}

    /**
     * Filled once by the static block and only read afterwards.
     */
    private static final Map<String, Icon> ICONS = new HashMap<>();

    /**
     * Each colour string has the form letter, separator, six hex digits; only the first character
     * and the text from index 2 on are used.
     */
    private static void icon(String id, String[] rows, String... colours) {
        var map = new HashMap<Character, Integer>();
        for (String c : colours) {
            // Setting the alpha byte makes every colour opaque. For example, "b=462D15" maps 'b'
            // to 0xFF462D15.
            map.put(c.charAt(0), 0xFF000000 | Integer.parseInt(c.substring(2), 16));
        }
        ICONS.put(id, new Icon(rows, map));
    }

    /** Whether there is a glyph for the site id. */
    public static boolean has(@Nullable String id) { return id != null && ICONS.containsKey(id); }

    /** Draws the glyph for the site id centred on (cx, cy); unknown or null ids get {@link #FALLBACK}. */
    public static void draw(GuiGraphics g, @Nullable String id, int cx, int cy, boolean hovered) {
        // FALLBACK must stay registered in the static block. Otherwise an unknown id finds no
        // glyph here, and ic is null.
        Icon ic = ICONS.getOrDefault(id == null ? FALLBACK : id,
                ICONS.get(FALLBACK));
        String[] rows = ic.rows();
        int h = rows.length, w = rows[0].length();
        // Halving centres the glyph on (cx, cy), rounding to the left and top. For example, an
        // 11-wide, 9-tall glyph at (100, 50) starts at (95, 46) and covers x 95–105.
        int ox = cx - w / 2, oy = cy - h / 2;
        // outline one pixel around every filled cell: white when hovered, dark otherwise
        int ring = hovered ? 0xFFFFFFFF : 0xFF06100A;
        // Any character other than '.' counts as filled here, even a letter with no colour. Each
        // filled cell gets a 3×3 square, so neighbouring squares merge into a border one pixel
        // wide.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (!rows[y].startsWith(".", x)) g.fill(ox + x - 1, oy + y - 1, ox + x + 2, oy + y + 2, ring);
        // the glyph itself
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Cells whose letter has no colour in the table stay outline-coloured, because the
                // glyph pass skips them.
                Integer col = ic.colours().get(rows[y].charAt(x));
                if (col != null) g.fill(ox + x, oy + y, ox + x + 1, oy + y + 1, col);
            }
    }

    /**
     * The glyph used for a null or unknown site id.
     */
    public static final String FALLBACK = "minecraft:desert_village";

    static {
        // Letters only need to be unique within one glyph, so the same letter means different
        // colours in different glyphs.
        icon("minecraft:woodland_mansion", new String[]{
                "...bbbbb...",
                ".bbbbbbbcc.",
                "bbbbbbbcccc",
                ".ddeddedde.",
                ".bkkbbbkkb.",
                ".bkkbbbkkb.",
                ".bbbkkkbbb.",
                ".bbbkkkbbb.",
                ".ddgggggee."
        }, "b=462D15", "c=291A0C", "d=717171", "e=616161", "k=1A1A1A", "g=600F0A");

        icon("minecraft:ocean_monument", new String[]{
                "....bbb....",
                "...bbbbb...",
                "..c.bbb.c..",
                ".bbdeeedbb.",
                "bbddeeeddbb",
                "bbbbbbbbbbb",
                "bdcdddddcdb",
                "bdd.ddd.ddb",
                "ddd.....ddd"
        }, "b=73B5AA", "c=98C9BC", "d=3A7265", "e=17352E");

        icon("minecraft:jungle_temple", new String[]{
                "..b.....b..",
                ".bbb...bbb.",
                "cdcccccccdc",
                "cddcccccddc",
                "bbbeeeeffbb",
                "bfbbbbbbfbb",
                "ffbbbbbbbfb",
                ".eeggeegee.",
                ".eeeeeeeee."
        }, "b=888788", "c=A6A6A6", "d=738552", "e=525252", "f=627941", "g=525D39");

        icon("minecraft:swamp_hut", new String[]{
                "...bbbbb...",
                "..bbbbbcc..",
                ".bbbbbcccc.",
                "bbbbbcccccc",
                ".ddddeeeee.",
                ".dddfffeee.",
                ".dddfffeee.",
                ".ddddeeeee.",
                "..g.....g..",
                "..g.....g.."
        }, "b=82613A", "c=70522E", "d=553A1F", "e=443321", "f=CB9D4C", "g=2C2115");

        icon("minecraft:trial_chambers", new String[]{
                "bbbb.bbbb",
                "bdddcdddb",
                "bdddedddb",
                "bddeeeddb",
                ".ceefeec.",
                "bddeeeddb",
                "bdddedddb",
                "bdddcdddb",
                "bbbb.bbbb"
        }, "b=717171", "c=525252", "d=BA6337", "e=AD5D32", "f=73B5AA");

        icon("minecraft:plains_village", new String[]{
                ".....b.....",
                "....bbb....",
                "...bbbbb...",
                "..bbbbbbb..",
                ".bbbcccbbb.",
                "bbbcccccbbb",
                ".ccccccccc.",
                ".dddeefddd.",
                ".dddeefddd.",
                ".gggeefggg."
        }, "b=AF8F55", "c=836252", "d=9A705C", "e=67502C", "f=7E6237", "g=6E6D6D");

        // This is the FALLBACK glyph, drawn for every null or unknown id.
        icon("minecraft:desert_village", new String[]{
                "bb.bbbbb.bb",
                "bbbbbbbbbbb",
                "bcccccccccb",
                "bcccccccccb",
                "bcccccccccb",
                "dccdcbcdccd",
                "dccdcbcdccd",
                "dccdcbcdccd"
        }, "b=B99F5E", "c=D1BA8A", "d=9C8448");

        icon("minecraft:savanna_village", new String[]{
                "...bbbbb...",
                "..bbbbbbb..",
                ".bbbbbbbbb.",
                "ccccccccccc",
                ".ddddddddd.",
                ".eedffcdee.",
                ".dddffcddd.",
                ".dddffcddd."
        }, "b=BA6337", "c=99502B", "d=696259", "e=AD5D32", "f=884728");

        icon("minecraft:snowy_village", new String[]{
                ".....b.....",
                "....bbb....",
                "...cbbbc...",
                "..cbbbbbc..",
                ".bbbbbbbcc.",
                "bbbbbbbbccc",
                "bbcddeecccc",
                "bbcddeecccc",
                "bbcddeecccc"
        }, "b=F3F7EF", "c=C4EDEE", "d=614B2E", "e=7A5A34");

        icon("minecraft:taiga_village", new String[]{
                ".....b.....",
                "....bbb....",
                "...bbbbb...",
                "..bbbbbbb..",
                ".bbbcccbbb.",
                "bbbcccccbbb",
                ".ccccccccc.",
                ".ddbbbeedd.",
                ".ddbbbeedd."
        }, "b=614B2E", "c=616161", "d=888788", "e=7A5A34");

        icon("minecraft:red_x", new String[]{
                "bc.......cb",
                "bcc.....ccb",
                ".bcc...ccb.",
                "..bcc.ccb..",
                "...bcdcb...",
                "....cdc....",
                "...bcdcb...",
                "..bcd.dcb..",
                ".ccd...dcc.",
                "ccd.....dcc",
                "cd.......dc"
        }, "b=FF1109", "c=C41D17", "d=99130E");

        icon("minecraft:target_x", new String[]{
                "bc.......cb",
                "bcc.....ccb",
                ".bcc...ccb.",
                "..bcd.dcb..",
                "...cdddc...",
                "....ddd....",
                "...cdddc...",
                "..bcd.dcb..",
                ".bcc...ccb.",
                "bcc.....ccb",
                "bc.......cb"
        }, "b=E0E0E0", "c=BCBCBC", "d=FFFFFF");

        icon("minecraft:target_point", new String[]{
                "bcccccccb",
                "cccdddccb",
                ".ccdddcc.",
                "..cdddc..",
                "..cddcb..",
                "...cdb...",
                "...cdb...",
                "....b...."
        }, "b=BC1812", "c=E01D16", "d=FF2119");

        // one gem shape, shared by the coloured markers
        String[] gem = new String[]{
                "..b..",
                ".bcb.",
                "bcdcb",
                "ccdcc",
                "ccdcc",
                "ccdcc",
                "bcdcb",
                ".bcb."
        };
        // Both markers are given the same rows array, so a change to gem reshapes both of them.
        // Only their colours differ.
        icon("minecraft:red_marker", gem, "b=BC1812", "c=E01D16", "d=FF2119");
        icon("minecraft:blue_marker", gem, "b=4962BC", "c=5775E0", "d=6385FF");
    }

    /**
     * All members are static; the class is never instantiated.
     */
    private SiteIcons() {}
}
