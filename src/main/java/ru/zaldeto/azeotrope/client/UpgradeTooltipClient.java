/*
 * Draws a tooltip panel from an upgrade's tooltip data. `lines()` builds the list each time it is
 * called: the effect in the bright colour, the location dimmed, one bulleted and indented line per
 * machine, and a hint only when present. `getHeight`, `getWidth` and `renderImage` each call
 * `lines()`, so size and drawing always come from the same list. The panel is a filled rectangle
 * with an outline and one text row per line.
 */
package ru.zaldeto.azeotrope.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.item.UpgradeTooltip;

/**
 * Draws an upgrade's description block on its own panel, each line with its
 * own colour and indent.
 */
public class UpgradeTooltipClient implements ClientTooltipComponent {

    /**
     * The colours are opaque ARGB.
     */
    private static final int BACKGROUND = 0xFF0C1C28;
    private static final int BORDER = 0xFF41A6E0;
    private static final int TEXT = 0xFF96DCFF;
    private static final int DIM = 0xFF5E8AA8;

    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    /**
     * The vertical step per text row, in pixels.
     */
    private static final int LINE = 10;

    private final UpgradeTooltip tip;

    public UpgradeTooltipClient(UpgradeTooltip tip) {
        this.tip = tip;
    }

    private List<Line> lines() {
        List<Line> out = new ArrayList<>();
        out.add(new Line(tip.effect(), TEXT, 0));
        out.add(new Line(tip.where(), DIM, 0));
        for (Component machine : tip.machines()) {
            // Machine entries carry a bullet prefix and a 6-pixel indent.
            out.add(new Line(Component.literal("• ").append(machine), DIM, 6));
        }
        // A null hint adds no row.
        if (tip.hint() != null) {
            out.add(new Line(tip.hint(), DIM, 0));
        }
        return out;
    }

    private record Line(Component text, int colour, int indent) {}

    @Override
    public int getHeight() {
        // The reported height is 2 pixels taller than the drawn panel, leaving a gap below it. For
        // example, 3 lines give 30 + 6 + 2 = 38, while the panel is 36.
        return lines().size() * LINE + 2 * PAD_Y + 2;
    }

    @Override
    public int getWidth(Font font) {
        int widest = 0;
        for (Line line : lines()) {
            // The width counts each line's indent, so an indented machine entry can be the widest.
            widest = Math.max(widest, font.width(line.text()) + line.indent());
        }
        return widest + 2 * PAD_X;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        List<Line> lines = lines();
        int w = getWidth(font);
        int h = lines.size() * LINE + 2 * PAD_Y;

        g.fill(x, y, x + w, y + h, BACKGROUND);
        g.renderOutline(x, y, w, h, BORDER);

        int row = y + PAD_Y;
        for (Line line : lines) {
            // Each row is drawn without a shadow, offset by the padding plus the line's indent.
            g.drawString(font, line.text(), x + PAD_X + line.indent(), row, line.colour(), false);
            row += LINE;
        }
    }
}
