package ru.zaldeto.azeotrope.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.item.PurityTooltip;

/**
 * Draws the purity meter in an item's tooltip: the percentage as text over a bar filled to it.
 */
public class PurityTooltipClient implements ClientTooltipComponent {

    private static final int SKY = 0xFF87CEEB;
    private static final int BACKGROUND = 0xFF0B1A22;
    private static final int TRACK = 0xFF1C3A4A;
    private static final int SHINE = 0xFFCFEFFA;

    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    private static final int BAR_W = 100;
    private static final int BAR_H = 4;
    private static final int TEXT_H = 9;
    private static final int GAP = 2;

    private final PurityTooltip tip;

    public PurityTooltipClient(PurityTooltip tip) {
        this.tip = tip;
    }

    private Component label() {
        return Component.translatable("azeotrope.tooltip.purity", tip.percent());
    }

    @Override
    public int getHeight() {
        // Text, gap and bar with its one-pixel outline, padded above and below, plus a trailing
        // gap left outside the drawn field.
        return PAD_Y + TEXT_H + GAP + (BAR_H + 2) + PAD_Y + GAP;
    }

    @Override
    public int getWidth(Font font) {
        return Math.max(BAR_W + 2, font.width(label())) + PAD_X * 2;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        int w = getWidth(font);
        // The trailing gap is not filled, so the next tooltip line stands apart from the box.
        int h = getHeight() - GAP;

        /* A field of its own, standing off the plain tooltip so it reads as what it is. */
        g.fill(x, y, x + w, y + h, BACKGROUND);
        g.renderOutline(x, y, w, h, SKY);

        Component label = label();
        g.drawString(font, label, x + (w - font.width(label)) / 2, y + PAD_Y, SKY, false);

        /* The bar, filled one pixel per percent, with a highlight along its top. */
        int barX = x + (w - BAR_W - 2) / 2;
        int barY = y + PAD_Y + TEXT_H + GAP;

        g.renderOutline(barX, barY, BAR_W + 2, BAR_H + 2, SKY);
        g.fill(barX + 1, barY + 1, barX + 1 + BAR_W, barY + 1 + BAR_H, TRACK);

        // One pixel per percent on a 100-pixel track; a value above 100 would spill past the
        // track.
        int filled = tip.percent();
        if (filled > 0) {
            g.fill(barX + 1, barY + 1, barX + 1 + filled, barY + 1 + BAR_H, SKY);
            // hLine's end is inclusive, hence the minus one to stop at the last filled pixel.
            g.hLine(barX + 1, barX + 1 + filled - 1, barY + 1, SHINE);
        }
    }
}
