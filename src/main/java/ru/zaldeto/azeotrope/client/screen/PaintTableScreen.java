/*
 * Client screen for the paint table: it shows one swatch button per CarbonPaint value, a preview
 * of the armor piece from the menu, and a side panel naming the dye the chosen paint needs.
 * Clicking a swatch stores it in chosen. refresh, run on init, after every swatch click and on
 * every container tick, drops a choice that no longer makes sense and enables Apply only while
 * menu.canApply agrees. Apply sends the chosen paint's ordinal as the inventory button id. Mouse
 * press, drag and release go to the preview first, which lets the player drag the preview.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.menu.PaintTableMenu;

public class PaintTableScreen extends AbstractContainerScreen<PaintTableMenu> {
    /**
     * Colours are ARGB; BACK is slightly translucent, and GHOST's lower alpha dims the dye item
     * drawn beneath it.
     */
    private static final int BACK = 0xF20A150F, RIM = 0xFF255C3E, TEXT = 0xFF78DCA0, DIM = 0xFF3E8E62;
    private static final int GOOD = 0xFF5CE08A, BAD = 0xFFE0645C, CHOSEN = 0xFFE6FFF0, PANEL_BG = 0xFF0A1A12;
    private static final int GHOST = 0xA00A150F;

    private static final int BUTTON_X = 44, BUTTON_W = 74, BUTTON_H = 12, BUTTON_GAP = 6, ROW_PITCH = 14;
    private static final int PREVIEW_BOTTOM = 118, PREVIEW_W = 80;
    private static final int PANEL_X = 128, PANEL_W = 70;

    private final PaintPreview preview = new PaintPreview();
    @Nullable private CarbonPaint chosen;
    private AzWidgets.AzButton apply;

    public PaintTableScreen(PaintTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The 220 height fits the 3x9 inventory wells from y 136 and the hotbar at y 196.
        this.imageWidth = 208; this.imageHeight = 220;
        this.titleLabelX = 10; this.titleLabelY = 8;
        this.inventoryLabelX = 23; this.inventoryLabelY = 124;
    }

    @Override protected void init() {
        super.init();
        CarbonPaint[] all = CarbonPaint.values();
        // Swatches sit in two columns, so the row count rounds up: 5 paints give 3 rows.
        int rows = (all.length + 1) / 2;
        // The preview starts just below the swatch grid: with 3 rows, top = 22 + 42 + 2 = 66,
        // leaving a preview height of 118 - 66 = 52.
        int top = 22 + rows * ROW_PITCH + 2;
        preview.x = leftPos + BUTTON_X; preview.y = topPos + top;
        preview.w = PREVIEW_W; preview.h = PREVIEW_BOTTOM - top;

        for (int i = 0; i < all.length; i++) {
            CarbonPaint paint = all[i];
            // Columns are PREVIEW_W apart, so the second column starts at x 124 and ends at 198,
            // flush with the right edge of the side panel.
            int x = leftPos + BUTTON_X + (i % 2) * PREVIEW_W, y = topPos + 22 + (i / 2) * ROW_PITCH;
            addRenderableWidget(new Swatch(x, y, paint));
        }
        // The Apply button's bottom edge lines up with the bottom of the preview.
        this.apply = addRenderableWidget(new AzWidgets.AzButton(leftPos + PANEL_X, topPos + PREVIEW_BOTTOM - BUTTON_H,
                PANEL_W, BUTTON_H, Component.translatable("azeotrope.paint_table.apply"), this::confirm));
        // refresh must run after apply is assigned, because it writes apply.active.
        refresh();
    }

    private void confirm() {
        // canApply is checked again at click time, because the slots may have changed since the
        // last tick.
        if (chosen != null && menu.canApply(minecraft.player, chosen))
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, chosen.ordinal());
    }

    private void refresh() {
        ItemStack piece = menu.armor();
        // A choice is dropped when the armor can't be painted or already has that paint, so Apply
        // is never offered for a change that does nothing.
        if (chosen != null && (!CarbonPaint.paintable(piece) || CarbonPaint.of(piece) == chosen)) chosen = null;
        apply.active = chosen != null && menu.canApply(minecraft.player, chosen);
    }

    @Override protected void containerTick() { super.containerTick(); refresh(); }

    private static List<ItemStack> dyes(CarbonPaint paint) {
        // A paint with no dye tag needs no item; renderNeed shows this case as free.
        if (paint.dye == null) return List.of();
        return BuiltInRegistries.ITEM.getTag(paint.dye).map(set ->
                set.stream().map(h -> new ItemStack(h.value())).toList()).orElse(List.of());
    }

    // Cycles through the tag's dyes, one per second of game time.
    @Nullable private ItemStack dyeShown(CarbonPaint paint) {
        List<ItemStack> all = dyes(paint);
        if (all.isEmpty()) return null;
        // One step per 20 ticks: at game time 45, t is 2, and with 3 dyes index 2 is shown. With
        // no level loaded, the first dye is always shown.
        long t = minecraft.level == null ? 0L : minecraft.level.getGameTime() / 20L;
        return all.get((int) (t % all.size()));
    }

    private final class Swatch extends AzWidgets.AzButton {
        private final CarbonPaint paint;
        Swatch(int x, int y, CarbonPaint paint) {
            super(x, y, BUTTON_W, BUTTON_H, paint.title(), () -> { chosen = paint; refresh(); });
            this.paint = paint;
            // The tooltip is built once, here, so it names the first dye in the tag and does not
            // cycle.
            ItemStack dye = dyeShownStatic(paint);
            setTooltip(Tooltip.create(dye == null ? Component.translatable("azeotrope.paint_table.wash")
                    : Component.translatable("azeotrope.paint_table.dye", dye.getHoverName())));
        }

        @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            ItemStack piece = menu.armor();
            boolean current = CarbonPaint.paintable(piece) && CarbonPaint.of(piece) == paint;
            // Active is recomputed every frame from the live armor slot: disabled when nothing
            // paintable is present or this paint is already on the piece.
            this.active = CarbonPaint.paintable(piece) && !current;
            super.renderWidget(g, mouseX, mouseY, partialTick);
            // A black 8x8 square with the paint's 6x6 colour chip inside it.
            g.fill(getX() + 2, getY() + 2, getX() + 10, getY() + 10, 0xFF000000);
            g.fill(getX() + 3, getY() + 3, getX() + 9, getY() + 9, paint.colour);
            // An outline in the paint's own colour marks the current paint and takes precedence
            // over the chosen highlight.
            if (current) g.renderOutline(getX(), getY(), width, height, paint.colour);
            else if (paint == chosen) g.renderOutline(getX(), getY(), width, height, CHOSEN);
        }
    }

    @Nullable private static ItemStack dyeShownStatic(CarbonPaint paint) {
        List<ItemStack> all = dyes(paint);
        return all.isEmpty() ? null : all.get(0);
    }

    @Override protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BACK);
        g.renderOutline(leftPos, topPos, imageWidth, imageHeight, RIM);

        MachinePanel.well(g, leftPos, topPos, 16, 22);
        MachinePanel.well(g, leftPos, topPos, 16, 44);
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            MachinePanel.well(g, leftPos, topPos, 23 + col * 18, 136 + row * 18);
        // The hotbar row sits at y 196, below the three inventory rows at 136, 154 and 172.
        for (int col = 0; col < 9; col++) MachinePanel.well(g, leftPos, topPos, 23 + col * 18, 196);
        ghostDye(g);

        ItemStack piece = menu.armor();
        if (chosen != null && CarbonPaint.paintable(piece)) {
            // The preview paints a copy, so the stack in the menu is never changed.
            ItemStack trial = piece.copy();
            chosen.apply(trial);
            preview.render(g, trial, mouseX, mouseY);
            g.pose().pushPose();
            // Raised to z 400 so the label draws above the rendered item.
            g.pose().translate(0, 0, 400);
            g.drawString(font, Component.translatable("azeotrope.paint_table.trial"), preview.x + 3, preview.y + 3, DIM, false);
            g.pose().popPose();
        } else {
            preview.render(g, piece, mouseX, mouseY);
        }
        renderNeed(g);
    }

    private void ghostDye(GuiGraphics g) {
        // The ghost is drawn only while menu slot 1 is empty.
        if (chosen == null || !menu.slots.get(1).getItem().isEmpty()) return;
        ItemStack dye = dyeShown(chosen);
        if (dye == null) return;
        int x = leftPos + 16, y = topPos + 44;
        g.renderFakeItem(dye, x, y);
        g.pose().pushPose();
        // The translucent fill is pushed to z 300 so it covers the fake item drawn just before it.
        g.pose().translate(0, 0, 300);
        g.fill(x, y, x + 16, y + 16, GHOST);
        g.pose().popPose();
    }

    private void renderNeed(GuiGraphics g) {
        // The panel runs from the preview's top edge down to 2 pixels above Apply.
        int x = leftPos + PANEL_X, y = preview.y, h = apply.getY() - 2 - y;
        g.fill(x, y, x + PANEL_W, y + h, PANEL_BG);
        g.renderOutline(x, y, PANEL_W, h, RIM);
        if (chosen == null) {
            // Two 9-pixel lines take about 16 pixels, so (h - 16) / 2 centres them: a 38-pixel
            // panel gives an offset of 11.
            lines(g, Component.translatable("azeotrope.paint_table.pick"), x, y + (h - 16) / 2, DIM);
            return;
        }
        ItemStack dye = dyeShown(chosen);
        if (dye == null) {
            lines(g, Component.translatable("azeotrope.paint_table.free"), x, y + (h - 16) / 2, GOOD);
            return;
        }
        boolean have = menu.canApply(minecraft.player, chosen);
        g.renderFakeItem(dye, x + 3, y + 2);
        g.drawString(font, Component.translatable(have ? "azeotrope.paint_table.have" : "azeotrope.paint_table.missing"),
                x + 22, y + 6, have ? GOOD : BAD, false);
        lines(g, dye.getHoverName(), x, y + 20, TEXT);
    }

    private void lines(GuiGraphics g, Component text, int x, int y, int colour) {
        // Text wraps to the panel width minus a 3-pixel margin on each side, and only the first
        // two lines are drawn.
        List<FormattedCharSequence> split = font.split(text, PANEL_W - 6);
        for (int i = 0; i < Math.min(2, split.size()); i++)
            g.drawString(font, split.get(i), x + 3, y + i * 9, colour, false);
    }

    @Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, this.title, titleLabelX, titleLabelY, TEXT, false);
        g.drawString(font, this.playerInventoryTitle, inventoryLabelX, inventoryLabelY, DIM, false);
    }

    @Override public boolean mouseClicked(double mx, double my, int button) {
        // The preview gets first claim on a left click; if it takes the click, the slots never see
        // it.
        if (button == 0 && preview.press(mx, my)) return true;
        return super.mouseClicked(mx, my, button);
    }

    @Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return preview.drag(dx, dy) || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override public boolean mouseReleased(double mx, double my, int button) {
        // Release always reaches the preview, so a drag ends even when the button is released
        // outside it.
        preview.release();
        return super.mouseReleased(mx, my, button);
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
        if (chosen == null) return;
        ItemStack dye = dyeShown(chosen);
        // This is the same 16x16 box where renderNeed draws the dye icon, so hovering that icon
        // shows the dye's item tooltip.
        int x = leftPos + PANEL_X + 3, y = preview.y + 2;
        if (dye != null && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16)
            g.renderTooltip(font, dye, mouseX, mouseY);
    }
}
