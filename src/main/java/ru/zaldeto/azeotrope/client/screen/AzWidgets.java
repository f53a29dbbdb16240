/*
 * Draws flat buttons from one green palette: a plain labelled button and a stage picker that shows
 * a label followed by a row of numbered cells. The picker does not store the selected stage. It
 * reads it through an IntSupplier on every frame and reports clicks as a zero-based index to a
 * Consumer. The caller then updates the stage, for example by sending it to the server. The static
 * widthOf repeats the constructor's width formula so a caller can right-align the picker before
 * building it.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Flat buttons drawn from a shared palette. {@link AzButton} is the plain
 * labeled button, {@link StagePicker} a label plus a row of numbered stage cells.
 */
public final class AzWidgets {
    /**
     * Shared palette: dim edge and fill at rest, bright edge and lighter fill on hover or for
     * selected cells.
     */
    static final int FILL = 0xFF0E2418, FILL_HOVER = 0xFF163A26, EDGE = 0xFF2FBF71, EDGE_DIM = 0xFF1B4A31;
    static final int TEXT = 0xFF9BE8B4, TEXT_HOVER = 0xFFCDFAE1, TEXT_DIM = 0xFF4EA75E;

    private AzWidgets() {
    }

    /** A plain labeled button drawn from the shared fill/edge palette. */
    public static class AzButton extends AbstractButton {
        private final Runnable action;

        public AzButton(int x, int y, int w, int h, Component label, Runnable action) {
            super(x, y, w, h, label);
            this.action = action;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Hover highlighting counts only while the button is active, and an inactive button
            // uses the dim text colour.
            boolean hover = isHovered() && active;
            g.fill(getX(), getY(), getX() + width, getY() + height, hover ? FILL_HOVER : FILL);
            g.renderOutline(getX(), getY(), width, height, hover ? EDGE : EDGE_DIM);
            Font f = Minecraft.getInstance().font;
            g.drawCenteredString(f, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                    !active ? TEXT_DIM : hover ? TEXT_HOVER : TEXT);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            defaultButtonNarrationText(out);
        }
    }

    /**
     * A "Label ▸ [n][n][n]" row: a left-click anywhere steps one stage (cycling), clicking a
     * number picks it directly.
     */
    public static class StagePicker extends AbstractButton {
        private static final int CELL = 14, GAP = 2;
        private final int stages;
        private final IntSupplier current;
        private final Consumer<Integer> pick;

        public StagePicker(int x, int y, int stages, Component label,
                           IntSupplier current, Consumer<Integer> pick) {
            // Width is the label plus 6 px, then 14 + 2 px per stage, including a trailing gap. A
            // label 40 px wide with 3 stages gives 46 + 48 = 94.
            super(x, y, labelWidth(label) + stages * (CELL + GAP), CELL, label);
            this.stages = stages;
            this.current = current;
            this.pick = pick;
        }

        private static int labelWidth(Component label) {
            return Minecraft.getInstance().font.width(label) + 6;
        }

        /** Total width for this label and stage count. */
        public static int widthOf(Component label, int stages) {
            return labelWidth(label) + stages * (CELL + GAP);
        }

        private int cellsLeft() {
            return getX() + labelWidth(getMessage());
        }

        /** Cell under the cursor, or -1 (also for the label part of the row). */
        private int cellAt(double mouseX, double mouseY) {
            // Cells repeat every 16 px. rel 17 gives cell 1 because 17 % 16 = 1 < 14, while rel 15
            // falls in a gap and gives -1. Rows below the cell height, the label area and columns
            // past the last stage also give -1.
            if (mouseY < getY() || mouseY >= getY() + CELL) return -1;
            int rel = (int) mouseX - cellsLeft();
            if (rel < 0) return -1;
            int i = rel / (CELL + GAP);
            return i < stages && rel % (CELL + GAP) < CELL ? i : -1;
        }

        @Override
        public void onPress() {
            // Keyboard activation: step one.
            pick.accept((current.getAsInt() + 1) % stages);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // A row-cell click picks that stage; anywhere else on the button steps one.
            if (button != 0 || !isValidClickButton(button) || !clicked(mouseX, mouseY)) return false;
            int cell = cellAt(mouseX, mouseY);
            playDownSound(Minecraft.getInstance().getSoundManager());
            pick.accept(cell >= 0 ? cell : (current.getAsInt() + 1) % stages);
            return true;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            Font f = Minecraft.getInstance().font;
            g.drawString(f, getMessage(), getX(), getY() + (CELL - 8) / 2, TEXT_DIM, false);
            int hovered = cellAt(mouseX, mouseY), now = current.getAsInt();
            for (int i = 0; i < stages; i++) {
                int x = cellsLeft() + i * (CELL + GAP);
                // Cells up to and including the current stage are filled. The current cell and the
                // hovered cell get the bright edge. Labels are one-based, while indices and picks
                // stay zero-based.
                boolean active = i <= now, here = i == now;
                g.fill(x, getY(), x + CELL, getY() + CELL, active ? FILL_HOVER : FILL);
                g.renderOutline(x, getY(), CELL, CELL, here || i == hovered ? EDGE : EDGE_DIM);
                g.drawCenteredString(f, String.valueOf(i + 1), x + CELL / 2, getY() + (CELL - 8) / 2,
                        here ? TEXT_HOVER : active ? TEXT : TEXT_DIM);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            defaultButtonNarrationText(out);
        }
    }
}
