/*
 * Draws the screen shared by single-stage process machines, laid out from the block entity's
 * process kind. The kind's layout decides whether feed and product fluid gauges exist, and the
 * same positions are used for drawing them, for their tooltips and for the tank columns passed up
 * to the base screen. Heated kinds show a temperature line, powered kinds a charge bar and its
 * tooltip. The status line and its colour both depend on the menu's halt key: empty means running
 * and shows a percentage, anything else is shown as the reason.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.block.entity.ProcessBlockEntity;
import ru.zaldeto.azeotrope.menu.ProcessMenu;

/**
 * Every value shown is read from the menu or its block entity on each frame, so the screen holds
 * no state of its own.
 */
public class ProcessScreen extends MachineScreen<ProcessMenu> {

    private static final ResourceLocation TEXTURE =
            Azeotrope.id("textures/gui/process.png");

    private static final int FEED_X = MachinePanel.FEED_X;
    private static final int FEED_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;
    private static final int OUT_X = MachinePanel.PRODUCT_X;
    private static final int OUT_Y = 60;
    private static final int ARROW_W = 24;
    private static final int CHARGE_Y = 29;

    public ProcessScreen(
            ProcessMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected int[] tankColumns() {
        MachineLayout layout = menu.blockEntity().kind().layout();
        // Returns the x offsets of only the gauges this layout has, feed before product; a kind
        // with neither gets an empty array.
        if (layout.feed() && layout.product()) return new int[] {FEED_X, OUT_X};
        if (layout.feed()) return new int[] {FEED_X};
        if (layout.product()) return new int[] {OUT_X};
        return new int[0];
    }

    @Override
    protected void renderBg(
            GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        ProcessBlockEntity be = menu.blockEntity();
        MachineLayout layout = be.kind().layout();
        // The machine's shape is drawn over the base texture before the gauges, so the gauges and
        // the arrow end up on top.
        MachinePanel.shape(g, leftPos, topPos, layout);

        if (layout.feed()) {
            FluidGauge.render(g, leftPos + FEED_X, topPos + FEED_Y,
                    GAUGE_W, GAUGE_H, be.feed());
        }
        if (layout.product()) {
            FluidGauge.render(g, leftPos + OUT_X, topPos + OUT_Y,
                    GAUGE_W, GAUGE_H, be.product());
        }
        // The arrow is ARROW_W pixels long and is filled according to the menu's progress scaled
        // to that width.
        MachinePanel.progress(
                g, leftPos, topPos, be.kind(), menu.progressPixels(ARROW_W));
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);

        ProcessKind kind = menu.blockEntity().kind();
        if (kind.heated()) {
            g.drawString(font,
                    Component.translatable("azeotrope.gui.temperature",
                            menu.temperature()).withStyle(ChatFormatting.GOLD),
                    10, 18, 0xFFFFFF, false);
        }
        // The cycle length is drawn for every kind, heated or not.
        drawCycle(g, 106, 18, menu.totalTicks());

        // The charge row takes priority: a powered kind never shows the no-heat line, even when
        // heated and cold.
        if (kind.powerDraw() > 0) {
            drawCharge(g, CHARGE_Y, menu.energy(), menu.energyCapacity());
        } else if (kind.heated() && menu.temperature() <= 293) {
            // A heated machine still at ambient temperature has no heat source.
            g.drawString(font,
                    Component.translatable("azeotrope.gui.no_heat"),
                    10, 30, 0xFF6FAE88, false);
        }
    }

    private int percent() {
        // Scales the same progress value to 100 instead of ARROW_W, so the arrow and the status
        // text come from one source.
        return menu.progressPixels(100);
    }

    @Override
    protected Component status() {
        // A halted machine shows the reason instead of its progress.
        String halt = menu.haltKey();
        return halt.isEmpty()
                ? Component.translatable("azeotrope.process.running", percent())
                : Component.translatable(halt);
    }

    @Override
    protected int statusColour() {
        // Uses the same empty-key test as status(), so text and colour always agree on running
        // versus halted.
        return menu.haltKey().isEmpty() ? 0xFF2F8F52 : 0xFFB07020;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Hints and tips are drawn after super.render so they lie above the slots and widgets.
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected String hintKey() {
        // Kinds not named here share the generic "process" hint set.
        return switch (menu.blockEntity().kind()) {
            case SETTLER -> "settler";
            case FERMENTER -> "fermenter";
            case SCRUBBER -> "scrubber";
            case PLATING_BATH -> "plating_bath";
            case CRUSHER -> "crusher";
            case MAGNETIC_SEPARATOR -> "magnetic_separator";
            case WASHER -> "washer";
            case PRESS -> "press";
            default -> "process";
        };
    }

    @Override
    protected int hintCount() {
        // SETTLER and any kind not listed get five hint lines; the listed kinds get four.
        return switch (menu.blockEntity().kind()) {
            case PLATING_BATH, SCRUBBER, FERMENTER, MAGNETIC_SEPARATOR,
                    CRUSHER, WASHER, PRESS -> 4;
            default -> 5;
        };
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        ProcessBlockEntity be = menu.blockEntity();
        MachineLayout layout = be.kind().layout();

        // Tooltip rectangles use the same offsets and sizes as renderBg, so hovering matches what
        // is drawn.
        if (layout.feed()) {
            addTip(FluidGauge.lines(mouseX, mouseY,
                    leftPos + FEED_X, topPos + FEED_Y,
                    GAUGE_W, GAUGE_H, be.feed()));
        }
        if (layout.product()) {
            addTip(FluidGauge.lines(mouseX, mouseY,
                    leftPos + OUT_X, topPos + OUT_Y,
                    GAUGE_W, GAUGE_H, be.product()));
        }
        // The charge tooltip also gets the kind's power draw, and appears only for powered kinds,
        // as the charge bar does.
        if (be.kind().powerDraw() > 0) {
            chargeTip(mouseX, mouseY, CHARGE_Y,
                    menu.energy(), menu.energyCapacity(), be.kind().powerDraw());
        }
    }
}
