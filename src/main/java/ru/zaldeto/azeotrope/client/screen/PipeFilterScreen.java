/*
 * Draws the pipe filter container: a dark panel with one row of nine filter wells, the player
 * inventory and hotbar below, and a toggle button. The button's label and the hint line under the
 * filter row both read the menu's blacklist flag on every frame, so they follow the current value
 * without rebuilding any widget. Pressing the button only sends container button id 0 through the
 * game mode.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.menu.PipeFilterMenu;

/**
 * One row of filter slots above the player inventory. The blacklist toggle
 * sends a container button click ({@code handleInventoryButtonClick}).
 */
public class PipeFilterScreen extends AbstractContainerScreen<PipeFilterMenu> {

    private static final int BACK = 0xF20A150F;
    private static final int RIM = 0xFF255C3E;
    private static final int TEXT = 0xFF78DCA0;
    private static final int DIM = 0xFF3E8E62;

    private static final int BUTTON_W = 96;
    private static final int BUTTON_H = 14;

    public PipeFilterScreen(
            PipeFilterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // A 208-wide panel fits nine 18-pixel slots starting at 23, ending at 185, which leaves 23
        // pixels on each side.
        this.imageWidth = 208;
        this.imageHeight = 220;
        this.titleLabelX = 10;
        this.titleLabelY = 8;
        this.inventoryLabelX = 23;
        this.inventoryLabelY = 124;
    }

    @Override
    protected void init() {
        super.init();
        // The button is centred on the panel's middle (104 is half of 208), so its left edge sits
        // 48 pixels left of centre.
        addRenderableWidget(new AzWidgets.AzButton(
                leftPos + 104 - BUTTON_W / 2, topPos + 42, BUTTON_W, BUTTON_H,
                Component.empty(),
                () -> minecraft.gameMode.handleInventoryButtonClick(
                        menu.containerId, 0)) {
            // The label is recomputed on each call rather than fixed at construction, so it
            // changes as soon as the menu's blacklist value changes.
            @Override
            public Component getMessage() {
                return Component.translatable(menu.blacklist()
                        ? "azeotrope.pipe_filter.black"
                        : "azeotrope.pipe_filter.white");
            }
        });
    }

    @Override
    protected void renderBg(
            GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos,
                leftPos + imageWidth, topPos + imageHeight, BACK);
        g.renderOutline(leftPos, topPos, imageWidth, imageHeight, RIM);
        // Wells are drawn at the slot grid positions: the filter row at y 78, three inventory rows
        // from y 136, and the hotbar at y 196.
        for (int i = 0; i < 9; i++) {
            MachinePanel.well(g, leftPos, topPos,
                    23 + i * 18, 78);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                MachinePanel.well(g, leftPos, topPos,
                        23 + col * 18,
                        136 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            MachinePanel.well(g, leftPos, topPos,
                    23 + col * 18,
                    196);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, TEXT, false);
        g.drawString(font, playerInventoryTitle,
                inventoryLabelX, inventoryLabelY, DIM, false);
        Component hint = Component.translatable(menu.blacklist()
                ? "azeotrope.pipe_filter.black_hint"
                : "azeotrope.pipe_filter.white_hint");
        // Label coordinates are relative to the panel, so the hint is centred at x 104, between
        // the filter row and the inventory label.
        g.drawCenteredString(font, hint, imageWidth / 2, 102, DIM);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first; the container and its tooltip render on top of it.
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }
}
