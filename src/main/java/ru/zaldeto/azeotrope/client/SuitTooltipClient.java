/*
 * Renders a tooltip image for a SuitTooltip: a charge bar with stored and capacity text beside it,
 * then an optional outlined box listing the function lines, then an optional box holding the paint
 * text. The tooltip reserves space from getHeight and getWidth before drawing, so both must match
 * what renderImage draws. renderImage calls getWidth itself, so every box spans the full tooltip
 * width. Each box is skipped, and its height is zero, when the function list is empty or the paint
 * is null.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.client.screen.ChargeBar;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.item.SuitTooltip;

/**
 * Draws the suit tooltip: a charge bar with EF digits, then a single box that holds each
 * fitted function on its own line, then a separate box with the paint code.
 */
public class SuitTooltipClient implements ClientTooltipComponent {

    private static final int BAR = 46;
    private static final int GAP = 4;
    private static final int CHARGE_H = 20;

    private static final int BACKGROUND = 0xFF0C1C28;
    private static final int BORDER = 0xFF41A6E0;
    private static final int TEXT = 0xFF96DCFF;

    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    private static final int LINE = 10;

    private final SuitTooltip tip;

    public SuitTooltipClient(SuitTooltip tip) {
        this.tip = tip;
    }

    private String left() {
        return Chargeable.number(tip.stored());
    }

    private String right() {
        return "/ " + Chargeable.number(tip.capacity()) + " EF";
    }

    private int frameHeight() {
        // The drawn box is lines * 10 + 6 pixels tall, plus 2 spare pixels below it. For example,
        // three functions give 3*10 + 3*2 + 2 = 38.
        return tip.functions().isEmpty() ? 0 : tip.functions().size() * LINE + PAD_Y * 2 + 2;
    }

    private int paintHeight() {
        // 18 pixels: the 16-pixel box drawn in renderImage plus 2 spare pixels.
        return tip.paint() == null ? 0 : LINE + 4 + 4;
    }

    @Override
    public int getHeight() {
        return CHARGE_H + frameHeight() + paintHeight();
    }

    @Override
    public int getWidth(Font font) {
        // The two text lines stack in one column beside the bar, so only the wider of them adds to
        // the row width.
        int charge = BAR + GAP + Math.max(font.width(left()), font.width(right()));
        int frame = 0;
        for (Component line : tip.functions()) {
            frame = Math.max(frame, font.width(line) + PAD_X * 2);
        }
        if (tip.paint() != null) {
            frame = Math.max(frame, font.width(tip.paint()) + PAD_X * 2);
        }
        return Math.max(charge, frame);
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        ChargeBar.render(g, x, y, BAR, tip.stored(), tip.capacity());

        int textX = x + BAR + GAP;
        // The stored value goes one pixel above the bar's top. The capacity line goes 9 pixels
        // lower, in a muted colour.
        g.drawString(font, left(), textX, y - 1, BORDER, false);
        g.drawString(font, right(), textX, y + 8, 0xFF6F8794, false);

        int w = getWidth(font);
        int top = y + CHARGE_H;

        if (!tip.functions().isEmpty()) {
            // This omits the 2 spare pixels that frameHeight counts. Advancing top by frameHeight
            // afterwards therefore leaves a gap before the paint box.
            int h = tip.functions().size() * LINE + PAD_Y * 2;
            g.fill(x, top, x + w, top + h, BACKGROUND);
            g.renderOutline(x, top, w, h, BORDER);
            int row = top + PAD_Y;
            for (Component line : tip.functions()) {
                g.drawString(font, line, x + PAD_X, row, TEXT, false);
                row += LINE;
            }
            top += frameHeight();
        }

        if (tip.paint() != null) {
            int h = LINE + 6;
            g.fill(x, top, x + w, top + h, BACKGROUND);
            g.renderOutline(x, top, w, h, BORDER);
            // The text sits 3 pixels down inside the 16-pixel box.
            g.drawString(font, tip.paint(), x + PAD_X, top + 3, TEXT, false);
        }
    }
}
