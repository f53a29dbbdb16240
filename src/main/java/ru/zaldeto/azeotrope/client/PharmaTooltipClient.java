/*
 * Renders a tooltip box for a PharmaTooltip: a tinted background and outline, a head block of
 * effect, duration and optional hint, and, when onset or organ is present, a divider followed by
 * those lines. All colours are the tip's colour blended toward black or white, unless the tip asks
 * for white text. getHeight and getWidth measure the same line lists that renderImage draws, so
 * the box fits its content.
 */
package ru.zaldeto.azeotrope.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.item.PharmaTooltip;

public class PharmaTooltipClient implements ClientTooltipComponent {

    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    private static final int LINE = 10;
    /**
     * Vertical space taken by the divider between the two blocks.
     */
    private static final int RULE = 5;

    private final PharmaTooltip tip;

    private final int background;
    private final int border;
    private final int text;
    private final int dim;
    private final int rule;

    public PharmaTooltipClient(PharmaTooltip tip) {
        this.tip = tip;
        int c = tip.colour();
        // Background is the colour 84% of the way to black, so 0x40C080 becomes 0x0A1F14; alpha is
        // forced opaque because mix returns only RGB.
        this.background = 0xFF000000 | mix(c, 0x000000, 0.84F);
        this.border = 0xFF000000 | c;
        this.rule = 0xFF000000 | mix(c, 0xFFFFFF, 0.18F);
        int bright = 0xFF000000 | mix(c, 0xFFFFFF, 0.55F);
        this.text = tip.white() ? 0xFFFFFFFF : bright;
        this.dim = tip.white() ? 0xFFFFFFFF : rule;
    }

    /**
     * Linear blend per channel, where k 0 gives a and k 1 gives b; input alpha bits are dropped.
     */
    private static int mix(int a, int b, float k) {
        int r = Math.round(((a >> 16) & 0xFF) * (1 - k) + ((b >> 16) & 0xFF) * k);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - k) + ((b >> 8) & 0xFF) * k);
        int bl = Math.round((a & 0xFF) * (1 - k) + (b & 0xFF) * k);
        return (r << 16) | (g << 8) | bl;
    }

    private record Line(Component text, int colour) {
    }

    private List<Line> head() {
        List<Line> out = new ArrayList<>();
        out.add(new Line(tip.effect(), text));
        out.add(new Line(tip.duration(), dim));
        if (tip.hint() != null) {
            out.add(new Line(tip.hint(), dim));
        }
        return out;
    }

    private List<Line> more() {
        List<Line> out = new ArrayList<>();
        if (tip.onset() != null) {
            out.add(new Line(tip.onset(), text));
        }
        if (tip.organ() != null) {
            out.add(new Line(tip.organ(), text));
        }
        return out;
    }

    @Override
    public int getHeight() {
        int rows = head().size() + more().size();
        // Three head lines and two more lines give 5 * 10 + 5 + 6 + 2 = 63.
        return rows * LINE + (more().isEmpty() ? 0 : RULE) + PAD_Y * 2 + 2;
    }

    @Override
    public int getWidth(Font font) {
        int widest = 0;
        for (Line l : head()) {
            widest = Math.max(widest, font.width(l.text()));
        }
        for (Line l : more()) {
            widest = Math.max(widest, font.width(l.text()));
        }
        return widest + PAD_X * 2;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        int w = getWidth(font);
        // The box is drawn 2 pixels shorter than the reported height, leaving that gap below it.
        int h = getHeight() - 2;

        g.fill(x, y, x + w, y + h, background);
        g.renderOutline(x, y, w, h, border);

        int row = y + PAD_Y;
        for (Line l : head()) {
            g.drawString(font, l.text(), x + PAD_X, row, l.colour(), false);
            row += LINE;
        }

        List<Line> more = more();
        if (more.isEmpty()) {
            return;
        }

        // The divider sits one pixel into the space after the head block and spans the padded
        // inner width.
        g.hLine(x + PAD_X, x + w - PAD_X - 1, row + 1, rule);
        row += RULE;

        for (Line l : more) {
            g.drawString(font, l.text(), x + PAD_X, row, l.colour(), false);
            row += LINE;
        }
    }
}
