/*
 * Draws the tooltip image for an item's charge: a 46-pixel ChargeBar on the left, and after a
 * 4-pixel gap the stored amount above a "/ capacity EF" line, with the width sized to the wider of
 * the two strings.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

import ru.zaldeto.azeotrope.client.screen.ChargeBar;
import ru.zaldeto.azeotrope.item.ChargeTooltip;
import ru.zaldeto.azeotrope.item.Chargeable;

/** Client half of {@link ChargeTooltip}: the strip of {@link ChargeBar} beside two readouts. */
public class ChargeTooltipClient implements ClientTooltipComponent {
    /** Charge bar width in pixels. */
    private static final int BAR = 46;
    private static final int GAP = 4;

    private final ChargeTooltip charge;

    public ChargeTooltipClient(ChargeTooltip charge) {
        this.charge = charge;
    }

    private String left() {
        return Chargeable.number(charge.stored());
    }

    private String right() {
        return "/ " + Chargeable.number(charge.capacity()) + " EF";
    }

    @Override
    public int getHeight() {
        // A fixed 20 pixels covers the bar and both text rows, which are drawn at y−1 and y+8.
        return 20;
    }

    @Override
    public int getWidth(Font font) {
        // The tooltip frame is sized from this value, so it grows with whichever readout string is
        // wider.
        return BAR + GAP + Math.max(font.width(left()), font.width(right()));
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        ChargeBar.render(g, x, y, BAR, charge.stored(), charge.capacity());
        int text = x + BAR + GAP;
        // Stored charge above, capacity below.
        g.drawString(font, left(), text, y - 1, 0xFF41A6E0, false);
        g.drawString(font, right(), text, y + 8, 0xFF6F8794, false);
    }
}
