package ru.zaldeto.azeotrope.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import ru.zaldeto.azeotrope.item.InfoTooltip;
import ru.zaldeto.azeotrope.item.Polaroid;

/**
 * Draws an {@link InfoTooltip}: the lines, the hint printed dim under them, and- under a ruled line- the
 * extra lines, also dim.
 * <p>
 * Most tips derive their palette from the tip's colour; the Polaroid's marker colour instead draws a
 * background of darkened stripes, one per {@code Polaroid.COLOURS} entry, with shadowed text.
 */
public class InfoTooltipClient implements ClientTooltipComponent {

    /** Internal padding. */
    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    private static final int LINE = 10;
    /** Height taken by the rule between the head and the extra lines. */
    private static final int RULE = 5;
    private static final int WRAP = 200;

    private final InfoTooltip tip;
    /** The palette, derived from the tip's colour. */
    private final int background, border, text, dim;

    public InfoTooltipClient(InfoTooltip tip) {
        this.tip = tip;

        // 0x1000000 is the Polaroid's marker colour
        if (tip.colour() == 0x1000000) {
            // A clear background, since renderImage draws stripes instead of filling.
            background = 0x00000000;
            border = 0xFF101010;
            text = 0xFFFFFFFF;
            dim = 0xFFF0F0F0;
        } else {
            // The background is the tip colour 84% of the way to black; the text is 55% of the way
            // to white.
            background = 0xFF000000 | mix(tip.colour(), 0x000000, 0.84F);
            border = 0xFF000000 | tip.colour();
            text = 0xFF000000 | mix(tip.colour(), 0xFFFFFF, 0.55F);
            dim = 0xFF000000 | mix(tip.colour(), 0xFFFFFF, 0.18F);
        }
    }

    /** A per-channel linear blend of two RGB colours. */
    private static int mix(int from, int to, float toward) {
        // Each channel is blended apart; 0x80 mixed 0.5 toward 0xFF gives 0xC0 (rounding 191.5
        // up).
        int r = Math.round(((from >> 16) & 0xFF) * (1 - toward) + ((to >> 16) & 0xFF) * toward);
        int g = Math.round(((from >> 8) & 0xFF) * (1 - toward) + ((to >> 8) & 0xFF) * toward);
        int b = Math.round((from & 0xFF) * (1 - toward) + (to & 0xFF) * toward);
        return (r << 16) | (g << 8) | b;
    }

    /** One wrapped row, with its own colour: main lines in {@code text}, hint and extra lines in {@code dim}. */
    private record Row(FormattedCharSequence text, int colour) {
    }

    /** Wraps every line at {@code WRAP} pixels. */
    private static List<Row> wrap(Font font, List<Component> lines, int colour) {
        List<Row> rows = new ArrayList<>();
        for (Component line : lines) {
            // One line can become many rows, and each row takes a LINE of height.
            for (FormattedCharSequence split : font.split(line, WRAP)) {
                rows.add(new Row(split, colour));
            }
        }
        return rows;
    }

    /** The main lines, and- printed dim underneath- the hint. */
    private List<Row> head(Font font) {
        List<Row> head = wrap(font, tip.lines(), text);
        if (tip.hint() != null) {
            // Added only when a hint exists; a null hint adds no row.
            head.addAll(wrap(font, List.of(tip.hint()), dim));
        }
        return head;
    }

    /** The extra lines, printed dim under the rule. */
    private List<Row> more(Font font) {
        return wrap(font, tip.more(), dim);
    }

    /**
     * The game's font, for {@code getHeight}, which is not handed one.
     */
    private static Font font() {
        // getHeight has no Font passed in, so it uses this one; it must wrap the same as the Font
        // given to getWidth and renderImage.
        return Minecraft.getInstance().font;
    }

    @Override
    public int getHeight() {
        Font font = font();
        int rows = head(font).size() + more(font).size();
        // RULE is counted only when there are extra lines, as renderImage draws the rule only
        // then; the last 2 is left as a margin.
        return rows * LINE + (tip.more().isEmpty() ? 0 : RULE) + PAD_Y * 2 + 2;
    }

    @Override
    public int getWidth(Font font) {
        int width = 0;
        for (Row row : head(font)) {
            width = Math.max(width, font.width(row.text()));
        }
        for (Row row : more(font)) {
            width = Math.max(width, font.width(row.text()));
        }
        return width + PAD_X * 2;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        int width = getWidth(font);
        int height = getHeight() - 2;
        boolean polaroid = tip.colour() == 0x1000000;

        if (polaroid) {
            // One darkened vertical stripe per Polaroid colour
            int[] stops = Polaroid.COLOURS;
            for (int i = 0; i < stops.length; i++) {
                // Integer division puts stripe edges so the stripes fill the width with no gaps;
                // 100 wide with 3 colours gives 0-33, 33-66, 66-100.
                int lo = x + width * i / stops.length;
                int hi = x + width * (i + 1) / stops.length;
                graphics.fill(lo, y, hi, y + height, 0xFF000000 | mix(stops[i], 0x000000, 0.38F));
            }
        } else {
            graphics.fill(x, y, x + width, y + height, background);
        }
        graphics.renderOutline(x, y, width, height, border);

        int row = y + PAD_Y;
        for (Row line : head(font)) {
            // Shadow only on the striped Polaroid background, where plain text would be hard to
            // read.
            graphics.drawString(font, line.text(), x + PAD_X, row, line.colour(), polaroid);
            row += LINE;
        }

        List<Row> more = more(font);
        if (more.isEmpty()) {
            return;
        }
        // The rule sits one pixel below the last head row, inside the padding.
        graphics.hLine(x + PAD_X, x + width - PAD_X - 1, row + 1, dim);
        row += RULE;
        for (Row line : more) {
            graphics.drawString(font, line.text(), x + PAD_X, row, line.colour(), polaroid);
            row += LINE;
        }
    }
}
