package ru.zaldeto.azeotrope.client.screen;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.menu.AzMenu;
import ru.zaldeto.azeotrope.network.TankPayload;

public abstract class MachineScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

    protected static final int LABEL = 0xFFCDFAE1;
    protected static final int LABEL_DIM = 0xFF6FAE88;

    protected static final int VALUE = 0xFF9BE8B4;

    protected static final int CHARGE_X = 10;
    protected static final int CHARGE_W = 46;

    protected MachineScreen(T menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 208;
        this.imageHeight = 220;
        this.inventoryLabelX = 23;
        this.inventoryLabelY = 124;
    }

    protected int bandWidth() {
        return 0;
    }

    protected int windowWidth() {
        return imageWidth - bandWidth();
    }

    /**
     *
     * @param ticks the duration in ticks
     * @return the duration formatted in milliseconds or seconds
     */
    protected static MutableComponent cycle(int ticks) {
        // One tick is 50 ms, so 30 ticks become "1,50"; the comma and two-digit hundredths are
        // fixed and do not follow the locale.
        int ms = ticks * 50;
        if (ms < 1000) {
            return Component.translatable("azeotrope.gui.cycle_ms", ms);
        }
        return Component.translatable("azeotrope.gui.cycle_s",
                String.format(Locale.ROOT, "%d,%02d", ms / 1000, (ms % 1000) / 10));
    }

    /**
     *
     * @param g        the draw context
     * @param y        the bar's top edge, relative to the window
     * @param stored   the amount of energy held, in FE
     * @param capacity the total capacity, in FE
     */
    protected void drawCharge(GuiGraphics g, int y, int stored, int capacity) {
        ChargeBar.render(g, font, CHARGE_X, y, CHARGE_W, stored, capacity);
    }

    /**
     *
     * @param g        the draw context
     * @param x        the bar's left edge
     * @param y        the bar's top edge, relative to the window
     * @param stored   the amount of energy held, in FE
     * @param capacity the total capacity, in FE
     */
    protected void drawChargeOnly(GuiGraphics g, int x, int y, int stored, int capacity) {
        ChargeBar.render(g, x, y, CHARGE_W, stored, capacity);
    }

    protected void chargeTip(int mouseX, int mouseY, int y, int stored, int capacity, int draw) {
        chargeTip(mouseX, mouseY, CHARGE_X, y, stored, capacity, draw);
    }

    protected void chargeTip(int mouseX, int mouseY, int x, int y, int stored, int capacity, int draw) {
        addTip(ChargeBar.lines(mouseX, mouseY, leftPos + x, topPos + y, CHARGE_W, stored, capacity, draw));
    }

    private final java.util.List<Component> tips = new java.util.ArrayList<>();

    /**
     *
     * @param block the tooltip lines
     */
    protected void addTip(java.util.List<Component> block) {
        if (block.isEmpty()) {
            return;
        }
        if (!tips.isEmpty()) {
            // An empty line separates each added block from the one before it.
            tips.add(Component.empty());
        }
        tips.addAll(block);
    }

    protected void showTips(GuiGraphics g, int mouseX, int mouseY) {
        if (!tips.isEmpty()) {
            g.renderComponentTooltip(font, tips, mouseX, mouseY);
            // Tips build up over a frame and are cleared once shown, so the next frame starts
            // empty.
            tips.clear();
        }
    }

    /**
     *
     * @param g      the draw context
     * @param mouseX the cursor x
     * @param mouseY the cursor y
     */
    protected void renderTips(GuiGraphics g, int mouseX, int mouseY) {
        // The notes panel covers the slots, so no slot or gauge tip is shown under it.
        if (overPanel(mouseX, mouseY)) {
            return;
        }
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            ItemStack stack = hoveredSlot.getItem();
            // An item tooltip takes the place of any gauge tips gathered so far this frame.
            tips.clear();
            g.renderTooltip(font, getTooltipFromContainerItem(stack), stack.getTooltipImage(), stack, mouseX, mouseY);
            return;
        }
        if (hoveredSlot instanceof AzMenu.HintSlot hint) {
            addTip(java.util.List.of(Component.translatable(hint.hintKey())));
        }
        gaugeTips(mouseX, mouseY);
        showTips(g, mouseX, mouseY);
    }

    /** Hook for subclasses to add the tooltips of their gauges. */
    protected void gaugeTips(int mouseX, int mouseY) {
    }

    private static final int[] NO_TANKS = new int[0];
    private AzWidgets.AzButton closeButton;
    private int lastMouseX;
    private int lastMouseY;

    /** Left edges of the tanks a carried fluid container can be used on. */
    protected int[] tankColumns() {
        return NO_TANKS;
    }

    protected boolean overGauge(double mouseX, double mouseY, int column) {
        int x = leftPos + column;
        int y = topPos + MachinePanel.FEED_Y;
        return mouseX >= x && mouseX < x + MachinePanel.GAUGE_W
                && mouseY >= y && mouseY < y + MachinePanel.GAUGE_H;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (overPanel(mouseX, mouseY)) {
            if (closeButton != null && closeButton.isMouseOver(mouseX, mouseY)) {
                return closeButton.mouseClicked(mouseX, mouseY, button);
            }
            // Clicks on the panel away from its button are taken here so they do not reach slots
            // underneath.
            return true;
        }
        if (button == 0 || button == 1) {
            ItemStack carried = menu.getCarried();
            // Only a carried item with a fluid capability is sent to a tank; anything else goes on
            // to normal slot handling.
            if (!carried.isEmpty() && carried.getCapability(Capabilities.FluidHandler.ITEM) != null) {
                int[] columns = tankColumns();
                for (int i = 0; i < columns.length; i++) {
                    if (overGauge(mouseX, mouseY, columns[i])) {
                        // The payload carries the tank's index in tankColumns, not its pixel
                        // position, so that order must match on the server.
                        PacketDistributor.sendToServer(new TankPayload(i));
                        if (minecraft != null) {
                            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                                    net.minecraft.sounds.SoundEvents.BUCKET_EMPTY, 1.6f, 0.4f));
                        }
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     *
     * @param g     the draw context
     * @param x     the line's left edge
     * @param y     the line's baseline
     * @param ticks the duration in ticks
     */
    protected void drawCycle(GuiGraphics g, int x, int y, int ticks) {
        if (ticks <= 0) {
            return;
        }
        g.drawString(font, Component.translatable("azeotrope.gui.cycle_line", cycle(ticks)), x, y, LABEL_DIM, false);
    }

    /**
     *
     * @param g     the draw context
     * @param y     the line's baseline
     * @param ticks the duration in ticks
     */
    protected void drawCycleRight(GuiGraphics g, int y, int ticks) {
        if (ticks <= 0) {
            return;
        }
        net.minecraft.network.chat.Component text = Component.translatable("azeotrope.gui.cycle_line", cycle(ticks));
        g.drawString(font, text, windowWidth() - 10 - font.width(text), y, LABEL_DIM, false);
    }

    protected abstract String hintKey();

    protected abstract int hintCount();

    protected Component status() {
        return null;
    }

    protected int statusColour() {
        return 0xFFE0A34B;
    }

    protected boolean hasHints() {
        return true;
    }

    protected int panelX() {
        return leftPos + windowWidth() + 4;
    }

    @Override
    protected void init() {
        super.init();
        if (!hasHints()) {
            return;
        }
        // 146 is the notes panel width and 4 the gap; the window is re-centred with the panel only
        // when both fit with 12 pixels of margin.
        int span = windowWidth() + 4 + 146;
        if (HintPanel.isVisible() && width >= span + 12) {
            leftPos = (width - span) / 2;
        }
        closeButton = null;
        if (HintPanel.isVisible()) {
            closeButton = addRenderableWidget(new AzWidgets.AzButton(
                    panelX() + 3, topPos + 2,
                    11, 11, Component.literal("\u2715"),
                    () -> {
                        HintPanel.toggle();
                        // The panel's visibility changes the layout, so widgets are rebuilt rather
                        // than just toggled.
                        rebuildWidgets();
                    }));
        } else {
            addRenderableWidget(new AzWidgets.AzButton(leftPos + windowWidth() + 2, topPos, 14, 14,
                    Component.literal("?"), () -> {
                        HintPanel.toggle();
                        rebuildWidgets();
                    }));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The cursor is kept so drawHints can draw the close button again above the panel.
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     *
     * @param mouseX the cursor x
     * @param mouseY the cursor y
     * @return whether the cursor lies over the notes panel
     */
    protected boolean overPanel(double mouseX, double mouseY) {
        int x = panelX();
        return hasHints() && HintPanel.isVisible()
                && mouseX >= x && mouseX < x + 146
                && mouseY >= topPos && mouseY < topPos + imageHeight;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, (windowWidth() - font.width(title)) / 2, titleLabelY, LABEL, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_DIM, false);
    }

    /**
     *
     * @param g      the draw context
     * @param text   the label
     * @param x      the label's left edge
     * @param y      the label's baseline
     * @param right  where the label gives way to an ellipsis
     * @param colour the text colour
     */
    protected void drawFittedLabel(GuiGraphics g, Component text, int x, int y, int right, int colour) {
        int width = right - x;
        // When the text is too wide it is cut to leave room for the ellipsis; the width is floored
        // at 0 for very narrow labels.
        FormattedText line = font.width(text) <= width ? text
                : FormattedText.composite(font.substrByWidth(text, Math.max(0, width - font.width("\u2026"))),
                FormattedText.of("\u2026"));
        g.drawString(font, Language.getInstance().getVisualOrder(line), x, y, colour, false);
    }

    protected void drawHints(GuiGraphics g) {
        if (!hasHints()) {
            return;
        }
        java.util.List<Component> how = new java.util.ArrayList<>(hintCount());
        for (int i = 1; i <= hintCount(); i++) {
            how.add(Component.translatable("azeotrope.hint." + hintKey() + "." + i));
        }
        g.pose().pushPose();
        // The panel is lifted to z 300 to draw above slot items, so the close button is drawn
        // again inside the same pose.
        g.pose().translate(0, 0, 300);
        HintPanel.render(g, font, panelX(), topPos, imageHeight, title, how, status(), statusColour(), recipeLines());
        if (closeButton != null) {
            closeButton.render(g, lastMouseX, lastMouseY, 0f);
        }
        g.pose().popPose();
    }

    protected java.util.List<Component> recipeLines() {
        return java.util.List.of();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (overPanel(mouseX, mouseY)) {
            HintPanel.scrolled(scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
