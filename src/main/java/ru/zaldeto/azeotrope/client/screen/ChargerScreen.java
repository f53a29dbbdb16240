/*
 * Draws the charger's window from plain fills and outlines and shows one charge readout for all
 * five cells together. The constructor fixes the window size and the label positions. renderBg
 * paints the five cell wells and the 36 player-inventory wells. renderLabels adds up the charge of
 * the menu's cells on every frame, so the bar and figures follow whatever the cells hold. Only
 * items that implement Chargeable count toward the totals.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.menu.ChargerMenu;

/**
 * The charger's window: the five cells, then the charge readout for all of
 * them together.
 */
public class ChargerScreen extends AbstractContainerScreen<ChargerMenu> {

    /**
     * Colours are ARGB. BACK's alpha byte of F2 leaves the panel very slightly see-through.
     */
    private static final int BACK = 0xF20A150F;
    private static final int RIM = 0xFF255C3E;
    private static final int TEXT = 0xFF78DCA0;
    /** Faint text — the inventory caption and the empty-rack message. */
    private static final int DIM = 0xFF3E8E62;
    /** "/ capacity EF". */
    private static final int LIMIT = 0xFF6F8794;

    /**
     * Width of the charge bar. The text column starts GAP pixels to its right.
     */
    private static final int BAR_W = 96;
    private static final int GAP = 4;

    /** Top of the readout block. */
    private static final int BLOCK_Y = 74;

    public ChargerScreen(ChargerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The size is set here so that AbstractContainerScreen's init can centre the window from
        // imageWidth and imageHeight into leftPos and topPos.
        imageWidth = 208;
        imageHeight = 220;
        titleLabelX = 10;
        titleLabelY = 8;
        inventoryLabelX = 23;
        inventoryLabelY = 124;
    }

    /** Total charge held, and total the rack can hold — chargeable cells only. */
    private long[] charge() {
        // Totals are kept as long, and renderLabels clamps them to int for display.
        long have = 0;
        long cap = 0;
        for (int i = 0; i < 5; i++) {
            ItemStack cell = menu.cell(i);
            // Empty or non-chargeable cells are skipped, so they add neither charge nor capacity.
            if (cell.getItem() instanceof Chargeable c) {
                have += c.chargeOf(cell);
                cap += c.chargeCapacity(cell);
            }
        }
        return new long[] { have, cap };
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BACK);
        g.renderOutline(leftPos, topPos, imageWidth, imageHeight, RIM);

        for (int i = 0; i < 5; i++) {
            // The cell wells sit 22 pixels apart starting at x 52, so the fifth is at 52 + 4 * 22
            // = 140.
            MachinePanel.well(g, leftPos, topPos, 52 + i * 22, 44);
        }

        // Three main-inventory rows at y 136, 154 and 172, then the hotbar row below them at 196
        // with a wider gap.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                MachinePanel.well(g, leftPos, topPos, 23 + col * 18, 136 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            MachinePanel.well(g, leftPos, topPos, 23 + col * 18, 196);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, TEXT, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, DIM, false);

        long[] charge = charge();
        // Clamping before the cast stops a total above Integer.MAX_VALUE from wrapping to a
        // negative number.
        int have = (int) Math.min(Integer.MAX_VALUE, charge[0]);
        int cap = (int) Math.min(Integer.MAX_VALUE, charge[1]);

        // Zero capacity means no cell is chargeable. The top line then becomes the empty-rack
        // message and the bottom line stays blank.
        String top = cap == 0
                ? Component.translatable("azeotrope.charger.screen.empty").getString()
                : Chargeable.number(have);
        String bottom = cap == 0 ? "" : "/ " + Chargeable.number(cap) + " EF";

        // The block is the bar, plus the gap, plus the wider of the two text lines, centred on x
        // 104, half the 208-pixel window. For example, 40 pixels of text gives a width of 140 and
        // x 34.
        int width = BAR_W + GAP + Math.max(font.width(top), font.width(bottom));
        int x = 104 - width / 2;
        int y = BLOCK_Y + 4;

        ChargeBar.render(g, x, y, BAR_W, have, cap);
        // With no capacity, the single message is lowered to sit level with the bar. Otherwise two
        // lines straddle it.
        if (cap == 0) {
            g.drawString(font, top, x + BAR_W + GAP, y + 2, DIM, false);
        } else {
            g.drawString(font, top, x + BAR_W + GAP, y - 1, 0xFF41A6E0, false);
            g.drawString(font, bottom, x + BAR_W + GAP, y + 8, LIMIT, false);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear over the slots and labels.
        renderTooltip(g, mouseX, mouseY);
    }
}
