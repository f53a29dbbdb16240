package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import ru.zaldeto.azeotrope.menu.CrateMenu;

/**
 * The crate window. The panel, its frame and the slot wells are drawn with plain fills at the
 * crate's own size: its own columns and rows, the player inventory centred below.
 *
 * <p>When the panel does not fit the display, the whole interface is scaled by {@link #fit}
 * around the panel's corner, and the mouse coordinates are mapped back through the same scale.
 */
public class CrateScreen extends AbstractContainerScreen<CrateMenu> {
    private static final int PANEL = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFF555555;
    private static final int OUTLINE = 0xFF000000;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;

    private static final int INVENTORY_COLUMNS = 9;
    private static final int SLOT_PITCH = 18;
    private static final int EDGE = 8;
    private static final int TOP = 18;

    // Keep the panel this far inside the display when it has to be scaled down.
    private static final int FIT_MARGIN = 6;

    // Scale of the whole interface; 1 when the panel fits the display.
    private float fit = 1.0F;

    public CrateScreen(CrateMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        // The two wide crate sizes have fixed row widths; any other size takes the width that fits best.
        int columns;
        switch (menu.size()) {
            case 84:
                columns = 12;
                break;
            case 136:
                columns = 17;
                break;
            default:
                columns = fittingColumns();
                break;
        }
        fit = scaleFor(columns);
        imageWidth = panelWidth(columns);
        imageHeight = panelHeight(columns);

        // The player inventory is centred under the crate's rows.
        int inventoryLeft = EDGE + (columns - INVENTORY_COLUMNS) * SLOT_PITCH / 2;
        // The 13 px gap holds the inventory label, which sits 11 px above the first inventory row.
        int inventoryTop = TOP + rows(columns) * SLOT_PITCH + 13;
        inventoryLabelX = inventoryLeft;
        inventoryLabelY = inventoryTop - 11;

        for (int i = 0; i < menu.size(); i++) {
            Slot slot = menu.getSlot(i);
            // Slots fill row by row: slot i is at column i % columns and row i / columns, so any
            // remainder of the size would land on a partial last row that rows() does not count.
            slot.x = EDGE + i % columns * SLOT_PITCH;
            slot.y = TOP + i / columns * SLOT_PITCH;
        }
        int bars = menu.size();
        // The 36 player slots follow the crate's slots in the menu: 27 storage slots in three
        // rows, then the nine hotbar slots.
        for (int i = 0; i < 36; i++) {
            Slot slot = menu.getSlot(bars + i);
            slot.x = inventoryLeft + i % INVENTORY_COLUMNS * SLOT_PITCH;
            slot.y = inventoryTop + i / INVENTORY_COLUMNS * SLOT_PITCH;
            // The hotbar sits 4 px below the rest of the inventory.
            if (i >= 27) {
                slot.y += 4;
            }
        }
        // Slot positions and the image size must be set before super.init, which places the panel
        // from imageWidth and imageHeight.
        super.init();
        // Centre the scaled panel.
        leftPos = (width - getXSize()) / 2;
        topPos = (height - getYSize()) / 2;
    }

    // Among the row widths from nine up that divide the crate evenly, the one that needs the least shrinking.
    private int fittingColumns() {
        int columns = INVENTORY_COLUMNS;
        float best = scaleFor(columns);
        // The search stops as soon as a width fits unscaled. Only divisors are tried so every row
        // stays full; with no divisor above nine the width stays nine, whatever remainder that
        // leaves.
        for (int candidate = columns + 1; candidate <= menu.size() && best < 1.0F; candidate++) {
            if (menu.size() % candidate == 0) {
                float scale = scaleFor(candidate);
                // Strictly greater, so on a tie the narrower width is kept.
                if (scale > best) {
                    columns = candidate;
                    best = scale;
                }
            }
        }
        return columns;
    }

    private int rows(int columns) {
        return menu.size() / columns;
    }

    // The rows plus seven pixels of frame on each side.
    private static int panelWidth(int columns) {
        return columns * SLOT_PITCH + 14;
    }

    // The crate's rows plus the title band, the inventory label, the player inventory and the frame.
    private int panelHeight(int columns) {
        // 114 covers the fixed parts: for three crate rows, 114 + 54 = 168 px.
        return 114 + rows(columns) * SLOT_PITCH;
    }

    private float scaleFor(int columns) {
        int panelWidth = panelWidth(columns);
        int panelHeight = panelHeight(columns);
        // Reads width and height, so it is only meaningful once the screen has been sized, as in
        // init.
        if (panelWidth <= width && panelHeight <= height) {
            return 1.0F;
        }
        // The smaller of the two axis ratios, so both sides fit inside the margin. Math.max(1,
        // ...) keeps the ratio positive on a display narrower than the margins.
        return Math.min((float) Math.max(1, width - 2 * FIT_MARGIN) / panelWidth,
                (float) Math.max(1, height - 2 * FIT_MARGIN) / panelHeight);
    }

    public int getXSize() {
        // The panel's size on the display, in real pixels; imageWidth and imageHeight stay
        // unscaled.
        return Math.round(imageWidth * fit);
    }

    public int getYSize() {
        return Math.round(imageHeight * fit);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn unscaled; everything else is scaled around the panel's corner.
        renderTransparentBackground(graphics);
        graphics.pose().pushPose();
        // Translate, scale, translate back: this scales around (leftPos, topPos), so the panel's
        // corner stays where init put it.
        graphics.pose().translate(leftPos, topPos, 0.0F);
        graphics.pose().scale(fit, fit, 1.0F);
        graphics.pose().translate(-leftPos, -topPos, 0.0F);

        // The mouse goes in mapped into the panel's unscaled coordinates, so hover tests line up
        // with the scaled slots.
        super.render(graphics, (int) Math.floor(inside(mouseX, leftPos)),
                (int) Math.floor(inside(mouseY, topPos)), partialTick);

        // The tooltip is drawn outside the transform, in real pixels.
        graphics.pose().popPose();
        // Runs after popPose with the raw mouse position, so the tooltip is drawn at its normal
        // size.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the panel: the backdrop is already drawn in render, outside the scale.
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int panelLeft = leftPos;
        int panelTop = topPos;
        int panelRight = leftPos + imageWidth;
        int panelBottom = topPos + imageHeight;
        // Rounded outline, light top-left bevel, dark bottom-right bevel, then the panel face.
        graphics.fill(panelLeft + 1, panelTop, panelRight - 1, panelBottom, OUTLINE);
        graphics.fill(panelLeft, panelTop + 1, panelRight, panelBottom - 1, OUTLINE);
        graphics.fill(panelLeft + 1, panelTop + 1, panelRight - 1, panelBottom - 1, LIGHT);
        graphics.fill(panelLeft + 3, panelTop + 3, panelRight - 1, panelBottom - 1, DARK);
        graphics.fill(panelLeft + 3, panelTop + 3, panelRight - 3, panelBottom - 3, PANEL);

        for (Slot slot : menu.slots) {
            // Slot x and y are where the item is drawn; the well starts 1 px up and left to frame
            // it.
            well(graphics, leftPos + slot.x - 1, topPos + slot.y - 1);
        }
    }

    private static void well(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + SLOT_PITCH, y + SLOT_PITCH, SLOT_DARK);
        graphics.fill(x + 1, y + 1, x + SLOT_PITCH, y + SLOT_PITCH, LIGHT);
        graphics.fill(x + 1, y + 1, x + SLOT_PITCH - 1, y + SLOT_PITCH - 1, SLOT);
    }

    // Maps a screen coordinate into the panel's unscaled coordinates around the given origin.
    private double inside(double pointer, int origin) {
        // The inverse of the render transform. With fit 0.5 and origin 100, pointer 150 maps to
        // 200.
        return origin + (pointer - origin) / fit;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(inside(mouseX, leftPos), inside(mouseY, topPos), button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(inside(mouseX, leftPos), inside(mouseY, topPos), button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.mouseDragged(inside(mouseX, leftPos), inside(mouseY, topPos), button,
                deltaX / fit, deltaY / fit);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return super.mouseScrolled(inside(mouseX, leftPos), inside(mouseY, topPos), deltaX, deltaY);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(inside(mouseX, leftPos), inside(mouseY, topPos));
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return super.isMouseOver(inside(mouseX, leftPos), inside(mouseY, topPos));
    }
}
