/*
 * Draws the autoclave machine panel and forwards the player's pressure-stage choice to the server
 * as a container button click. The screen reads the menu's synced values (temperature, pressure,
 * target pressure, quality, charge, cycle length) and the block entity's four tanks. It draws the
 * background, tank frames, fluid gauges, progress arrow and a logarithmic pressure bar in
 * renderBg, then the text readouts in renderLabels. In render, hints and tooltips come after
 * super.render so they sit above everything else. The same column and gauge constants drive
 * drawing, tooltip hit boxes and tankColumns, so moving a tank means changing only these
 * constants.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.menu.AutoclaveMenu;

public class AutoclaveScreen extends MachineScreen<AutoclaveMenu> {
    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    // Tank columns, built from the layout's own helpers (see MachineLayout).
    private static final int A_X = MachineLayout.tankLeft(0);
    private static final int B_X = MachineLayout.tankLeft(1);
    private static final int OUT_A_X = MachineLayout.tankRight(1);
    private static final int OUT_B_X = MachineLayout.tankRight(0);
    // Tank gauges start below the title and info lines.
    private static final int GAUGE_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;

    // Right-aligned charge readout.
    private static final int CHARGE_Y = 17;
    private static final int CHARGE_RIGHT_X = 152;

    /**
     * Pressure bar geometry in panel coordinates; pressureBar draws a 1 px border outside this
     * rectangle and gaugeTips widens its hit box to match.
     */
    private static final int BAR_X = 52;
    private static final int BAR_W = 104;
    private static final int BAR_Y = 104;
    private static final int BAR_H = 6;

    public AutoclaveScreen(AutoclaveMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void init() {
        // The picker's right edge sits 10 px left of x 208. Its y is 3 px above the pressure text
        // at y 30, because StagePicker draws its text (14 - 8) / 2 = 3 px below its top, so the
        // label lines up with the pressure line.
        super.init();
        // Right-aligned on the pressure line (see renderLabels).
        Component label = Component.translatable("azeotrope.gui.pressure_button");
        int w = AzWidgets.StagePicker.widthOf(label, AutoclaveMenu.STAGES);
        addRenderableWidget(new AzWidgets.StagePicker(leftPos + 208 - 10 - w, topPos + 30 - 3, AutoclaveMenu.STAGES, label, menu::stage,
                stage -> press(0, stage)));
    }

    /**
     * The server receives button id base + stage. With base 0 the id is just the zero-based stage
     * index. The null checks skip the send when there is no client game mode.
     */
    private void press(int base, int stage) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, base + stage);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        MachinePanel.shape(g, leftPos, topPos, AutoclaveMenu.LAYOUT);
        MachinePanel.tank(g, leftPos, topPos, A_X);
        MachinePanel.tank(g, leftPos, topPos, B_X);
        MachinePanel.tank(g, leftPos, topPos, OUT_A_X);
        MachinePanel.tank(g, leftPos, topPos, OUT_B_X);
        AutoclaveBlockEntity be = menu.blockEntity();
        // Gauges are drawn after the tank frames so the fluid fills sit on top of them.
        FluidGauge.render(g, leftPos + A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedA(), false);
        FluidGauge.render(g, leftPos + B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedB(), false);
        FluidGauge.render(g, leftPos + OUT_A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outA(), false);
        FluidGauge.render(g, leftPos + OUT_B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outB(), false);
        MachinePanel.arrow(g, leftPos, topPos, AutoclaveMenu.LAYOUT, menu.progressPixels(24));

        pressureBar(g);
    }

    private void pressureBar(GuiGraphics g) {
        int x = leftPos + BAR_X;
        int y = topPos + BAR_Y;
        // Layered fills: dark border, black background, blue current-pressure fill, grey stage
        // ticks on the bottom two rows, then the yellow target mark over the full height. Drawing
        // the target last keeps it visible above the fill.
        g.fill(x - 1, y - 1, x + BAR_W + 1, y + BAR_H + 1, 0xFF373737);
        g.fill(x, y, x + BAR_W, y + BAR_H, 0xFF101010);
        int now = pixels(menu.pressure());
        if (now > 0) {
            g.fill(x, y, x + now, y + BAR_H, 0xFF6FA8DC);
        }
        for (int stage : AutoclaveBlockEntity.STAGES) {
            // pixels(max) returns BAR_W, which would land on the right border. Clamping to BAR_W -
            // 1 keeps the last tick, and the target mark below, inside the bar.
            int tick = Math.min(BAR_W - 1, pixels(stage));
            g.fill(x + tick, y + BAR_H - 2, x + tick + 1, y + BAR_H, 0xFF5A6068);
        }
        int mark = Math.min(BAR_W - 1, pixels(menu.targetPressure()));
        g.fill(x + mark, y - 1, x + mark + 1, y + BAR_H + 1, 0xFFFFE070);
    }

    /**
     * Maps kPa onto the bar on a log scale between the first and last STAGES entries, so those are
     * taken as the lowest and highest pressures. At or below the minimum the result is 0, and
     * above the maximum it is capped at BAR_W. For example, with a minimum of 100 and a maximum of
     * 1000, 316 kPa gives log(3.16)/log(10) ≈ 0.5, so 52 px.
     */
    private static int pixels(int kpa) {
        int min = AutoclaveBlockEntity.STAGES[0];
        int max = AutoclaveBlockEntity.STAGES[AutoclaveBlockEntity.STAGES.length - 1];
        if (kpa <= min) return 0;
        double k = Math.log((double) Math.min(kpa, max) / min) / Math.log((double) max / min);
        return (int) Math.round(k * BAR_W);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        // Left info column (x 10+); the right side carries only the charge.
        int margin = 10;
        g.drawString(font, Component.translatable("azeotrope.gui.autoclave_heat", menu.temperature()).withStyle(ChatFormatting.GOLD), margin, 18, 0xFFFFFF, false);
        drawChargeOnly(g, CHARGE_RIGHT_X, CHARGE_Y, menu.energy(), menu.energyCapacity());
        g.drawString(font, Component.translatable("azeotrope.gui.pressure", menu.pressure()).withStyle(ChatFormatting.AQUA), margin, 30, 0xFFFFFF, false);
        // Quality above 66 is green and 1 to 66 is yellow. Zero or less replaces the percentage
        // with the out-of-window text in dark red, so q = 50 shows yellow.
        int q = menu.quality();
        MutableComponent mode = q > 0
                ? Component.translatable("azeotrope.gui.quality", q)
                : Component.translatable("azeotrope.gui.out_of_window");
        g.drawString(font, mode.withStyle(q > 66 ? ChatFormatting.GREEN
                : q > 0 ? ChatFormatting.YELLOW : ChatFormatting.DARK_RED), margin, 42, 0xFFFFFF, false);
        drawCycleRight(g, 42, menu.totalTicks());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected String hintKey() {
        return "autoclave";
    }

    @Override
    protected int hintCount() {
        return 4;
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        AutoclaveBlockEntity be = menu.blockEntity();
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedA()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedB()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + OUT_A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outA()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + OUT_B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outB()));
        chargeTip(mouseX, mouseY, CHARGE_RIGHT_X, CHARGE_Y, menu.energy(), menu.energyCapacity(), 0);
        // The hit box includes the 1 px border drawn around the bar.
        if (mouseX >= leftPos + BAR_X - 1 && mouseX < leftPos + BAR_X + BAR_W + 1
                && mouseY >= topPos + BAR_Y - 1 && mouseY < topPos + BAR_Y + BAR_H + 1) {
            addTip(List.of(Component.translatable("azeotrope.gui.dial_pressure",
                    menu.pressure(), menu.targetPressure())));
        }
    }

    @Override
    protected int[] tankColumns() {
        // Same four x offsets used for drawing and tooltips.
        return new int[]{A_X, B_X, OUT_A_X, OUT_B_X};
    }
}
