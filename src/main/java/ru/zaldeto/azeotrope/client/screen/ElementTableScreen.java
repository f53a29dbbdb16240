/*
 * Draws a periodic-table overlay of which elements the player has seen, which they have isolated
 * pure and which still count toward the Nobel prize, from three symbol lists passed to the
 * constructor. Each time the screen is laid out, init picks a cell size that fits the viewport,
 * centres the table panel and decides whether the legend fits to its left. It also records the
 * origin that positionOf, the footer and the legend all draw from. Each render clears the hover
 * state, paints the tiles and the footer, which record what the mouse is over, and only then draws
 * one tooltip on top. The wall flag switches to a darker backdrop, a taller header with a blinking
 * caret, and scanlines.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.chem.Element;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * The periodic table. Each tile shows one of these states:
 *
 * <ul>
 *   <li><b>never found</b> — a grey "?";</li>
 *   <li><b>found in a compound</b> — its family colour, dimmed;</li>
 *   <li><b>found as a pure element</b> — brighter, with a bright frame;</li>
 *   <li><b>fiction</b> — flagged as such in its tooltip.</li>
 * </ul>
 *
 * Lanthanides and actinides sit in their own rows below the main table. Cell
 * size follows the viewport; a footer shows the discovery count and the Nobel
 * prize progress, and a scrollable legend sits beside the table when it fits.
 */
public class ElementTableScreen extends Screen {

    private static final int BG = 0xF2050807;
    private static final int BG_DEEP = 0xFF0A100D;
    private static final int BG_GRID = 0xFF000000;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF2A6045;
    private static final int TEXT = 0xFFB6F2CB;
    private static final int TEXT_DIM = 0xFF6FA184;
    private static final int TEXT_HEAD = 0xFFD8FCE8;
    private static final int LOCKED = 0xFF12241B;
    private static final int LOCKED_EDGE = 0xFF2F6349;
    private static final int SCANLINE = 0x14000000;

    private static final int GOLD_RGB = 0xE8C15A;
    private static final int GOLD_DIM_RGB = 0x6E5A28;
    private static final int GOLD = 0xFF000000 | GOLD_RGB;
    private static final int GOLD_DIM = 0xFF000000 | GOLD_DIM_RGB;

    /** Table width in columns. */
    private static final int COLS = 18;
    private static final int PAD = 10;
    /** Candidate cell sizes, largest first; the viewport decides which one is used. */
    private static final int[] CELL_STEPS = {26, 24, 22, 20, 18, 17, 16, 15};

    /**
     * Symbols of elements found in any form; a tile is drawn unlocked only when its symbol is
     * here.
     */
    private final Set<String> seen;
    /**
     * Symbols isolated as a pure element; these tiles get the brighter fill and full-strength
     * frame.
     */
    private final Set<String> pure;
    /**
     * Symbols the Nobel prize needs; when empty, the footer draws neither the progress bar nor the
     * prize.
     */
    private final Set<String> goal;
    /**
     * Selects the terminal look: darker backdrop, taller header, blinking caret and scanlines.
     */
    private final boolean wall;

    /**
     * Cell edge and spacing in pixels, set by fitCell; every layout figure is derived from these.
     */
    private int cell;
    private int gap;
    /**
     * Top-left pixel of the grid's first cell, set in init; the panel, the legend and the footer
     * are all placed relative to it.
     */
    private int originX;
    private int originY;

    /**
     * Per-frame hover results, reset at the start of each render and filled in while tiles and
     * footer draw, so the tooltip reflects the current frame only.
     */
    private Element hovered;
    private java.util.List<Component> footTip;

    /**
     * Header strip height; the wall title bar is 4 px taller, and every vertical layout sum calls
     * this rather than caching it.
     */
    private int headH() { return wall ? 24 : 20; }
    private static int headGap() { return 7; }
    /** A read-out strip under the table, holding the page's totals. */
    private static final int FOOT_H = 26;

    /** Seven periods plus a spacer row; the lanthanide and actinide rows follow below. */
    private static final int MAIN_ROWS = 8;
    /**
     * Seven periods, one spacer row and the two f-block rows: positionOf uses rows 0 to 10, with
     * row 7 left empty.
     */
    private static final int ALL_ROWS = 11;

    /** The legend: colour swatches for the tile states and the families,
     * scrolled within its own panel. */
    private static final int LEGEND_W = 132;
    private static final int LEGEND_GAP = 6;

    /**
     * A head row is 13 px tall and draws only its text; a swatch row is 11 px with a colour
     * square.
     */
    private record LegendRow(Component text, int colour, boolean head) {}
    private final List<LegendRow> legend = new ArrayList<>();
    /**
     * Pixels scrolled down inside the legend, kept between 0 and the overflow amount by
     * mouseScrolled.
     */
    private int legendScroll;
    private int legendX, legendY, legendH;
    private boolean legendShown;

    public ElementTableScreen(List<String> seen, List<String> pure,
                              List<String> goal, boolean wall) {
        super(Component.translatable(wall ? "azeotrope.elements.title_wall"
                : "azeotrope.elements.title"));
        // Set.copyOf rejects null entries and collapses duplicates, so goal.size() below counts
        // distinct symbols.
        this.seen = Set.copyOf(seen);
        this.pure = Set.copyOf(pure);
        this.goal = Set.copyOf(goal);
        this.wall = wall;
    }

    /** Pick the largest cell size that fits the viewport. */
    private void fitCell() {
        // Tries sizes from largest down; cells of 20 px or more get a 2 px gap, smaller ones 1 px.
        // Example with 26: width 18*28-2 = 502, height 11*28 = 308, so outside wall mode it needs
        // a viewport of at least 530 by 377 (20+7+308+26+16).
        for (int size : CELL_STEPS) {
            int g = size >= 20 ? 2 : 1;
            int w = COLS * (size + g) - g;
            int h = ALL_ROWS * (size + g);
            boolean fits = w + PAD * 2 + 8 <= this.width
                    && headH() + headGap() + h + FOOT_H + 16 <= this.height;
            if (fits) { cell = size; gap = g; return; }
        }
        // No candidate fits, so the smallest cell is used and the table may overflow the screen.
        cell = CELL_STEPS[CELL_STEPS.length - 1];
        gap = 1;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so the sound is guarded by the booted flag rather than
        // played here unconditionally.
        bootSound();
        this.fitCell();
        int tableW = COLS * (cell + gap) - gap;
        int tableH = ALL_ROWS * (cell + gap);
        // The legend only appears when the viewport can hold it beside the table.
        legendShown = this.width >= tableW + PAD * 2 + LEGEND_W + LEGEND_GAP + 16;
        int panelW = tableW + (legendShown ? LEGEND_W + LEGEND_GAP : 0);
        // Centres table and legend together, then moves the origin right by the legend width so
        // the legend takes the left side.
        originX = ((this.width - panelW) / 2) + (legendShown ? LEGEND_W + LEGEND_GAP : 0);
        int panel = headH() + headGap() + tableH + FOOT_H;
        // At least a clear line under the header, even when the panel
        // overflows the viewport: the grid must never sit on the title bar.
        originY = Math.max(headH() + headGap() + 4, ((this.height - panel) / 2) + headH() + headGap());
        this.buildLegend();
        // Lines the legend up with the table panel's top and height, one gap to the left of its
        // left edge (originX - PAD).
        legendX = originX - PAD - LEGEND_GAP - LEGEND_W;
        legendY = originY - headGap() - headH();
        legendH = panel;
        // A new layout may change the legend's height, so an old offset could exceed the new
        // maximum; it restarts at the top.
        legendScroll = 0;
    }

    /** Tile-state swatches first, then one row per family. */
    private void buildLegend() {
        legend.clear();
        legend.add(new LegendRow(Component.translatable("azeotrope.elements.legend.state"), 0, true));
        legend.add(new LegendRow(Component.translatable("azeotrope.elements.legend.locked"), LOCKED_EDGE, false));
        legend.add(new LegendRow(Component.translatable("azeotrope.elements.legend.seen"),
                0xFF000000 | dim(Element.Category.TRANSITION.colour(), 0.32f), false));
        legend.add(new LegendRow(Component.translatable("azeotrope.elements.legend.pure"),
                0xFF000000 | Element.Category.TRANSITION.colour(), false));
        // An empty head row acts as a 13 px spacer; drawLegend skips its text.
        legend.add(new LegendRow(Component.empty(), 0, true));
        legend.add(new LegendRow(Component.translatable("azeotrope.elements.legend.families"), 0, true));
        for (Element.Category category : Element.Category.values()) {
            legend.add(new LegendRow(Component.translatable(category.translationKey()),
                    0xFF000000 | category.colour(), false));
        }
    }

    private int legendContentHeight() {
        int h = 0;
        for (LegendRow row : legend) h += row.head() ? 13 : 11;
        // Sums the same per-row heights drawLegend advances by, plus 4 px of bottom margin, so
        // scroll limits and drawn content agree.
        return h + 4;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only wheel movement over the legend's frame scrolls it; anywhere else goes to the
        // default handling.
        if (legendShown && mouseX >= legendX && mouseX < legendX + LEGEND_W
                && mouseY >= legendY && mouseY < legendY + legendH) {
            // The visible height here matches viewH in drawLegend; when the content fits, max is 0
            // and the scroll stays pinned at the top.
            int max = Math.max(0, legendContentHeight() - (legendH - headH() - 2));
            // Each wheel unit moves 12 px; a positive scrollY (wheel up) reduces the offset, then
            // it is clamped to 0..max.
            legendScroll = Math.max(0, Math.min(max, legendScroll - (int) (scrollY * 12)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
        g.fill(0, 0, this.width, this.height, wall ? 0xC8000000 : 0xB4000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The base screen draws first, so the panel and its tooltip paint over it.
        super.render(g, mouseX, mouseY, partialTick);
        // Cleared every frame so a tooltip never lingers after the mouse leaves a tile or footer
        // figure.
        hovered = null;
        footTip = null;
        int tableW = COLS * (cell + gap) - gap;
        int tableH = ALL_ROWS * (cell + gap);
        int panelX = originX - PAD;
        int panelY = originY - headGap() - headH();
        int panelW = tableW + PAD * 2;
        int panelH = headH() + headGap() + tableH + FOOT_H;

        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, BG);
        g.fill(panelX, panelY, panelX + panelW, panelY + headH(), BG_DEEP);
        g.renderOutline(panelX, panelY, panelW, panelH, BORDER);
        g.hLine(panelX, panelX + panelW - 1, panelY + headH(), LINE);
        // A black well behind the grid, 3 px wider than the table on each side, so the gaps
        // between tiles read as dark lines.
        g.fill(originX - 3, originY - 3, originX + tableW + 3, originY + tableH + 1, BG_GRID);

        Component title = this.title;
        int titleY = panelY + (headH() - 8) / 2;
        g.drawString(this.font, title, originX, titleY, TEXT_HEAD, false);
        if (wall) {
            // Flips every 500 ms, giving the wall title a blinking underscore caret.
            boolean caret = (System.currentTimeMillis() / 500) % 2 == 0;
            g.drawString(this.font, caret ? "_" : " ",
                    originX + this.font.width(title) + 3, titleY, BORDER, false);
        }

        for (Element element : Element.ALL) {
            int[] xy = positionOf(element);
            drawCell(g, element, xy[0], xy[1], mouseX, mouseY);
        }

        drawFooter(g, originX, originY + tableH, panelX + panelW - PAD, mouseX, mouseY);

        if (legendShown) drawLegend(g);

        if (wall) {
            // Scanlines cover only the table panel's interior, drawn after the footer and legend;
            // the legend panel sits outside this area.
            drawScanlines(g, panelX + 1, panelY + 1, panelX + panelW - 1, panelY + panelH - 1);
        }

        // A hovered tile takes precedence over a footer tip, and the tooltip draws last so it sits
        // above everything else.
        if (hovered != null) {
            drawDetails(g, hovered, mouseX, mouseY);
        } else if (footTip != null) {
            drawTip(g, footTip, mouseX, mouseY);
        }
    }

    /** The read-out strip: how many real elements this world has found, and
     * the Nobel progress bar with the prize item. Every figure carries its
     * meaning on hover. */
    private void drawFooter(GuiGraphics g, int x0, int tableBottom, int x1, int mouseX, int mouseY) {
        int rowY = tableBottom + 8;
        int real = 0;
        int found = 0;
        // Fictional elements are left out of both figures, so a found fictional symbol never
        // raises the count.
        for (Element element : Element.ALL) {
            if (!element.real()) continue;
            real++;
            if (seen.contains(element.symbol())) found++;
        }
        Component counts = Component.translatable(
                "azeotrope.elements.count", found, real);
        g.drawString(this.font, counts, x0, rowY + 2, TEXT_DIM, false);
        if (over(mouseX, mouseY, x0, rowY, this.font.width(counts), 10)) {
            // Set only while the mouse is over the count text; the progress bar and prize checks
            // below may overwrite it.
            footTip = List.of(
                    Component.translatable("azeotrope.elements.count_tip.head")
                            .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(0xD8FCE8)),
                    Component.translatable("azeotrope.elements.count_tip.body", real),
                    Component.translatable("azeotrope.elements.count_tip.bavarium"));
        }
        if (!goal.isEmpty()) {
            int have = 0;
            List<String> missing = new ArrayList<>();
            // Iterating a TreeSet puts the missing symbols in alphabetical order, so the tooltip
            // list is stable between frames.
            for (String symbol : new java.util.TreeSet<>(goal)) {
                if (seen.contains(symbol)) have++; else missing.add(symbol);
            }
            int need = goal.size();
            // have counts only goal members that are also seen, so it reaches need exactly when
            // every goal symbol is found.
            boolean complete = have >= need;

            int awardW = 16;
            int awardX = x1 - awardW;
            int awardY = tableBottom + 5;
            int barX1 = awardX - 6;
            // The bar ends 6 px left of the prize and is at most 150 px wide, but never starts
            // closer than 12 px to the count text.
            int barX0 = Math.max(x0 + this.font.width(counts) + 12, barX1 - 150);
            int barY = rowY;
            int barH = 11;
            // On narrow panels the count text pushes the bar's start right; below 40 px there is
            // no room, so only the prize icon remains.
            if (barX1 - barX0 >= 40) {
                g.fill(barX0 - 1, barY - 1, barX1 + 1, barY + barH + 1, LINE);
                g.fill(barX0, barY, barX1, barY + barH, 0xFF08120D);
                // Example: a 150 px bar with 3 of 10 found fills 150*3/10 = 45 px; max(1, need) is
                // a guard against a zero divisor.
                int fill = (barX1 - barX0) * have / Math.max(1, need);
                if (fill > 0) {
                    g.fill(barX0, barY, barX0 + fill, barY + barH,
                            complete ? GOLD : GOLD_DIM);
                }
                Component text = Component.translatable(
                        "azeotrope.elements.nobel_progress", have, need);
                int labelX = (barX0 + barX1) / 2 - this.font.width(text) / 2;
                g.drawString(this.font, text, labelX, barY + 2,
                        labelX < barX0 + fill ? 0xFF1A1206 : GOLD, false);
                if (over(mouseX, mouseY, barX0, barY, barX1 - barX0, barH)) {
                    footTip = progressTip(have, need, missing, complete);
                }
            }

            // The prize item itself, faded until earned.
            ItemStack medal = new ItemStack(AzItems.NOBEL_PRIZE.get());
            g.renderItem(medal, awardX, awardY);
            // Until the goal is complete, a translucent dark square over the icon makes it look
            // faded.
            if (!complete) g.fill(awardX, awardY, awardX + 16, awardY + 16, 0xA0050807);
            g.renderOutline(awardX - 1, awardY - 1, 18, 18, complete ? GOLD : LINE);
            if (over(mouseX, mouseY, awardX - 1, awardY - 1, 18, 18)) {
                footTip = progressTip(have, need, missing, complete);
            }
        }
    }

    /**
     * Builds the prize tooltip: item name, rule, count, then either the done line or the missing
     * symbols.
     */
    private List<Component> progressTip(int have, int need, List<String> missing, boolean complete) {
        List<Component> lines = new ArrayList<>();
        lines.add(new ItemStack(AzItems.NOBEL_PRIZE.get()).getHoverName()
                .copy().withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(GOLD_RGB)));
        lines.add(Component.translatable("azeotrope.elements.nobel_tip.rule")
                .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(0x6FA184)));
        lines.add(Component.translatable("azeotrope.elements.nobel_tip.count", have, need)
                .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(0xB6F2CB)));
        if (complete) {
            lines.add(Component.translatable("azeotrope.elements.nobel_tip.done")
                    .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(GOLD_RGB)));
        } else {
            // Lists at most 12 missing symbols, comma-separated in the sorted order from
            // drawFooter, and adds an ellipsis when more remain.
            int shown = Math.min(12, missing.size());
            StringBuilder symbols = new StringBuilder();
            for (int i = 0; i < shown; i++) symbols.append(i > 0 ? ", " : "").append(missing.get(i));
            if (missing.size() > shown) symbols.append("…");
            lines.add(Component.translatable("azeotrope.elements.nobel_tip.left", symbols.toString())
                    .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(0x6FA184)));
        }
        return lines;
    }

    private static boolean over(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private void drawScanlines(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // One 1 px translucent line every 3 px down the given rectangle.
        for (int y = y0; y < y1; y += 3) {
            g.fill(x0, y, x1, y + 1, SCANLINE);
        }
    }

    private void drawLegend(GuiGraphics g) {
        int x0 = legendX;
        int y0 = legendY;
        int x1 = x0 + LEGEND_W;
        int y1 = y0 + legendH;

        g.fill(x0, y0, x1, y1, BG);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + headH(), BG_DEEP);
        g.renderOutline(x0, y0, LEGEND_W, legendH, BORDER);
        g.hLine(x0, x1 - 1, y0 + headH(), LINE);
        g.drawString(this.font, Component.translatable("azeotrope.elements.legend"),
                x0 + PAD - 4, y0 + (headH() - 8) / 2, TEXT_HEAD, false);

        // The rows proper, clipped so a long translation scrolls within its
        // frame instead of drawing over the panel edge.
        int viewTop = y0 + headH() + 1;
        // Clips rows to the frame interior below the header, so scrolled-off rows are cut at the
        // edges instead of overdrawing them.
        g.enableScissor(x0 + 1, viewTop, x1 - 1, y1 - 1);
        // Rows start 3 px below the header and shift up by the scroll offset.
        int y = viewTop + 3 - legendScroll;
        for (LegendRow row : legend) {
            if (row.head()) {
                if (!row.text().getString().isEmpty()) {
                    g.drawString(this.font, row.text(), x0 + PAD - 4, y + 2, TEXT_HEAD, false);
                }
                y += 13;
                continue;
            }
            g.fill(x0 + PAD - 3, y + 1, x0 + PAD + 4, y + 8, row.colour());
            g.renderOutline(x0 + PAD - 3, y + 1, 7, 7, LINE);
            g.drawString(this.font, row.text(), x0 + PAD + 9, y + 1, TEXT_DIM, false);
            y += 11;
        }
        g.disableScissor();

        // A scroll bar only when the content overflows.
        int content = legendContentHeight();
        int viewH = legendH - headH() - 2;
        if (content > viewH) {
            // The thumb is sized by the visible fraction, at least 12 px. Example: viewH 200,
            // content 250 gives a 160 px thumb; with range 50 and scroll 25 it sits 40*25/50 = 20
            // px below viewTop.
            int thumb = Math.max(12, viewH * viewH / content);
            int range = content - viewH;
            int thumbY = viewTop + (viewH - thumb) * Math.min(legendScroll, range) / Math.max(1, range);
            g.fill(x1 - 4, viewTop, x1 - 2, y1 - 1, 0x40000000);
            g.fill(x1 - 4, thumbY, x1 - 2, thumbY + thumb, BORDER);
        }
    }

    private int[] positionOf(Element element) {
        int row;
        int col;
        // group 0 marks the f-block; lanthanides go in row 9 and actinides in row 10, below the
        // spacer row.
        if (element.group() == 0) {                       // f-block, its own two rows
            boolean lanthanide = element.category() == Element.Category.LANTHANIDE;
            row = MAIN_ROWS + (lanthanide ? 1 : 2);
            int first = lanthanide ? 57 : 89;             // La and Ac sit under Y
            // The first member of each series lands in column index 2, and each later number moves
            // one column right; atomic number 60 goes to column 5.
            col = 2 + (element.number() - first);         // column of Y
        } else {
            // Period and group are 1-based, so period 1 group 1 is row 0, column 0.
            row = element.period() - 1;
            col = element.group() - 1;
        }
        return new int[]{originX + col * (cell + gap), originY + row * (cell + gap)};
    }

    private void drawCell(GuiGraphics g, Element element, int x, int y, int mouseX, int mouseY) {
        boolean known = seen.contains(element.symbol());
        boolean isolated = pure.contains(element.symbol());
        // The same half-open hit test as over(); the tiles do not overlap, so at most one tile
        // sets hovered.
        boolean over = mouseX >= x && mouseX < x + cell && mouseY >= y && mouseY < y + cell;
        if (over) hovered = element;

        // Unfound tiles show only a "?" and return early, hiding colour, number and symbol;
        // drawDetails hides the details the same way.
        if (!known) {
            g.fill(x, y, x + cell, y + cell, LOCKED);
            g.renderOutline(x, y, cell, cell, over ? BORDER : LOCKED_EDGE);
            g.drawString(this.font, "?",
                    x + cell / 2 - 2, y + (cell - 8) / 2, TEXT_DIM, false);
            return;
        }

        int colour = element.category().colour();
        // pure is the loud state, compound the quiet one
        int fill = 0xFF000000 | dim(colour, isolated ? 0.52f : 0.32f);
        int edge = 0xFF000000 | dim(colour, isolated ? 1.0f : 0.68f);
        g.fill(x, y, x + cell, y + cell, fill);
        g.renderOutline(x, y, cell, cell, over ? 0xFFFFFFFF : edge);

        // atomic number in the corner, at half size
        tiny(g, String.valueOf(element.number()), x + 2, y + 1,
                isolated ? TEXT : TEXT_DIM);
        int symbolW = this.font.width(element.symbol());
        // Below a 14 px cell the symbol sits 6 px from the top; larger cells add half the extra
        // height to centre it.
        int symbolY = y + 6 + Math.max(0, (cell - 14) / 2);
        g.drawString(this.font, element.symbol(),
                x + (cell - symbolW) / 2, symbolY,
                isolated ? TEXT_HEAD : TEXT, false);
    }

    /** Half-size text, used for the atomic number. */
    private void tiny(GuiGraphics g, String text, int x, int y, int colour) {
        // Pushing and popping the pose limits the half-scale to this one string, so later drawing
        // is unaffected.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.5f, 0.5f, 1.0f);
        g.drawString(this.font, text, 0, 0, colour, false);
        g.pose().popPose();
    }

    private static int dim(int rgb, float f) {
        // Scales each channel and truncates; a channel of 200 at 0.32 becomes 64. The alpha byte
        // is discarded, so callers must add their own.
        int r = (int) (((rgb >> 16) & 0xFF) * f);
        int g = (int) (((rgb >> 8) & 0xFF) * f);
        int b = (int) ((rgb & 0xFF) * f);
        return r << 16 | g << 8 | b;
    }

    private void drawDetails(GuiGraphics g, Element element, int mouseX, int mouseY) {
        // Unfound elements show only their number, a locked line and any prize or fiction notes;
        // name, mass, place and family need the element to have been seen.
        boolean known = seen.contains(element.symbol());
        List<Component> lines = new ArrayList<>();
        lines.add(known
                ? element.displayName().copy()
                        .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(element.category().colour()))
                : Component.translatable("azeotrope.elements.unknown"));
        lines.add(Component.translatable("azeotrope.elements.number", element.number()));
        if (known) {
            lines.add(Component.translatable("azeotrope.elements.mass",
                    String.format("%.3f", element.mass())));
            lines.add(Component.translatable("azeotrope.elements.place", element.period(),
                    element.group() == 0
                            ? Component.translatable("azeotrope.elements.no_group").getString()
                            : String.valueOf(element.group())));
            lines.add(Component.translatable(element.category().translationKey()));
            lines.add(pure.contains(element.symbol())
                    ? Component.translatable("azeotrope.elements.isolated")
                    : Component.translatable("azeotrope.elements.compound_only"));
        } else {
            lines.add(Component.translatable("azeotrope.elements.locked"));
        }
        // Goal elements say whether they already count toward the prize: bright gold when found,
        // dim gold when still needed.
        if (goal.contains(element.symbol())) {
            lines.add(known
                    ? Component.translatable("azeotrope.elements.nobel_have")
                            .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(GOLD_RGB))
                    : Component.translatable("azeotrope.elements.nobel_need")
                            .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(GOLD_DIM_RGB)));
        }
        // Fictional elements are flagged as such.
        if (!element.real()) {
            lines.add(Veracity.FICTION.label());
            lines.add(Component.translatable("azeotrope.elements.bavarium_note"));
        }

        drawTip(g, lines, mouseX, mouseY);
    }

    private void drawTip(GuiGraphics g, List<Component> lines, int mouseX, int mouseY) {
        int width = 0;
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines) {
            // Wraps each line at 190 px, so one long translation can become several tooltip lines.
            wrapped.addAll(this.font.split(line, 190));
        }
        for (FormattedCharSequence line : wrapped) {
            width = Math.max(width, this.font.width(line));
        }
        width += 8;
        int height = 6 + wrapped.size() * 11;
        // Places the box 10 px below and right of the cursor, pulled back so it ends 4 px inside
        // the right and bottom edges.
        int x = Math.min(mouseX + 10, this.width - width - 4);
        int y = Math.min(mouseY + 10, this.height - height - 4);

        g.fill(x, y, x + width, y + height, 0xF00B1A12);
        g.renderOutline(x, y, width, height, LINE);
        int lineY = y + 4;
        for (FormattedCharSequence line : wrapped) {
            g.drawString(this.font, line, x + 4, lineY, TEXT, false);
            lineY += 11;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the table is open.
        return false;
    }

    /**
     * Lives with the screen instance, so the boot sound plays once per opening, even though init
     * runs again on every resize.
     */
    private boolean booted = false;

    private void bootSound() {
        // If the client is not yet attached, the flag stays unset and the next init tries again.
        if (!booted && this.minecraft != null) {
            booted = true;
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    AzSounds.SCREEN_BOOT.get(), 1.0F, 0.7F));
        }
    }
}
