/*
 * Draws the lab autoclave screen with four fluid gauges, a progress arrow and two bars,
 * temperature and pressure, where each bar's fill shows the live value and a yellow mark shows the
 * target. Clicking, dragging or scrolling on a bar turns the cursor into a new target and sends it
 * to the server as a DialPayload, with dial 0 for temperature and 1 for pressure. The screen never
 * changes a target locally; it redraws from what the menu reports. The dragging field is set on
 * click and cleared on release, and it routes drag events. lastSent keeps a drag from resending a
 * value it just sent.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.LabAutoclaveBlockEntity;
import ru.zaldeto.azeotrope.menu.LabAutoclaveMenu;
import ru.zaldeto.azeotrope.network.DialPayload;

/**
 * The lab autoclave: two input tanks, two output tanks, and <b>two</b> controls to hold.
 *
 * <p>There is a temperature dial <em>and</em> a pressure dial, each its own bar. Both are
 * draggable: click the bar to step there, drag to slide, scroll to nudge one (with shift, ten
 * times as far). Above the bars the live readout states whether the heater is on, the pressure,
 * and what the window is worth right now.
 */
public class LabAutoclaveScreen extends MachineScreen<LabAutoclaveMenu> {
    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    private static final int A_X = MachineLayout.tankLeft(0);
    private static final int B_X = MachineLayout.tankLeft(1);
    /**
     * Outputs take right columns 1 then 0, the reverse of the inputs' left columns 0 then 1.
     */
    private static final int OUT_A_X = MachineLayout.tankRight(1);
    private static final int OUT_B_X = MachineLayout.tankRight(0);
    private static final int GAUGE_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;

    private static final int BAR_X = 52;
    private static final int BAR_W = 104;
    private static final int BAR_H = 6;
    private static final int TEMP_Y = 100;
    private static final int PRESS_Y = 109;

    private static final int CHARGE_Y = 17;
    private static final int CHARGE_RIGHT_X = 176 - 4 - 20;
    private static final int TEMP_COLOUR = 0xFFD8863C;
    private static final int PRESS_COLOUR = 0xFF6FA8DC;

    private static final int MARK_COLOUR = 0xFFFFE070;

    /** Which dial is being dragged — 0 none, 1 temperature, 2 pressure. */
    private int dragging;
    /**
     * Integer.MIN_VALUE means nothing has been sent in this drag yet, so the first slide after a
     * click sends.
     */
    private int lastSent = Integer.MIN_VALUE;

    public LabAutoclaveScreen(LabAutoclaveMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Widens the image by the 26-pixel band that bandWidth() returns; this works in the
        // constructor only because that override returns a constant and reads no state.
        imageWidth += bandWidth();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, windowWidth(), imageHeight);
        MachinePanel.shape(graphics, leftPos, topPos, LabAutoclaveMenu.LAYOUT);
        // Two tanks in, two tanks out, and the upgrade slots.
        MachinePanel.tank(graphics, leftPos, topPos, A_X);
        MachinePanel.tank(graphics, leftPos, topPos, B_X);
        MachinePanel.tank(graphics, leftPos, topPos, OUT_A_X);
        MachinePanel.tank(graphics, leftPos, topPos, OUT_B_X);
        MachinePanel.upgrades(graphics, leftPos, topPos, 4);

        LabAutoclaveBlockEntity be = menu.blockEntity();
        FluidGauge.render(graphics, leftPos + A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedA(), false);
        FluidGauge.render(graphics, leftPos + B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedB(), false);
        FluidGauge.render(graphics, leftPos + OUT_A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outA(), false);
        FluidGauge.render(graphics, leftPos + OUT_B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outB(), false);

        MachinePanel.arrow(graphics, leftPos, topPos, LabAutoclaveMenu.LAYOUT,
                menu.progressPixels(24));

        // These ranges, 293 to 2000 for temperature and 101 to 12000 for pressure, must match the
        // ones in slide(), or clicks would land away from the drawn mark.
        bar(graphics, TEMP_Y, menu.temperature(), menu.targetTemperature(),
                293, 2000, TEMP_COLOUR);
        bar(graphics, PRESS_Y, menu.pressure(), menu.targetPressure(),
                101, 12000, PRESS_COLOUR);
    }

    private void bar(GuiGraphics g, int y, int now, int target, int min, int max, int colour) {
        int x = leftPos + BAR_X;
        int top = topPos + y;
        g.fill(x - 1, top - 1, x + BAR_W + 1, top + BAR_H + 1, 0xFF373737);
        g.fill(x, top, x + BAR_W, top + BAR_H, 0xFF101010);
        int fill = pixels(now, min, max);
        if (fill > 0) {
            g.fill(x, top, x + fill, top + BAR_H, colour);
        }
        // pixels() returns BAR_W for a target at max, which would put the one-pixel mark just past
        // the right edge, so it is held at BAR_W - 1.
        int mark = Math.min(BAR_W - 1, pixels(target, min, max));
        g.fill(x + mark, top - 1, x + mark + 1, top + BAR_H + 1, MARK_COLOUR);
    }

    /**
     * Maps a value onto 0..BAR_W, clamped at both ends. For example, 1000 on the 293..2000 scale
     * gives span 1707 and above 707, so 707 * 104 / 1707 = 43 pixels. The subtraction runs in long
     * so an extreme value cannot wrap, and an empty or inverted range draws nothing.
     */
    private static int pixels(int value, int min, int max) {
        if (max <= min) {
            return 0;
        }
        long span = (long) max - min;
        long above = Math.max(0L, Math.min(span, (long) value - min));
        return (int) (above * BAR_W / span);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        // A target at the bottom of the temperature range, 293, reads as heater off.
        boolean heating = menu.targetTemperature() > 293;
        MutableComponent heat = heating
                ? Component.translatable("azeotrope.gui.dial_temperature",
                        menu.temperature(), menu.targetTemperature())
                : Component.translatable("azeotrope.gui.dial_off", menu.temperature());
        g.drawString(font, heat.withStyle(ChatFormatting.GOLD), 10, 18, 0xFFFFFF, false);

        g.drawString(font, Component.translatable("azeotrope.gui.dial_pressure",
                        menu.pressure(), menu.targetPressure()).withStyle(ChatFormatting.AQUA),
                10, 30, 0xFFFFFF, false);

        int q = menu.quality();
        MutableComponent mode = q > 0
                ? Component.translatable("azeotrope.gui.quality", q)
                : Component.translatable("azeotrope.gui.out_of_window");
        // Above 66 is green, 1 to 66 is yellow, and 0 or below is dark red with the out-of-window
        // text.
        mode.withStyle(q > 66 ? ChatFormatting.GREEN
                : q > 0 ? ChatFormatting.YELLOW : ChatFormatting.DARK_RED);
        g.drawString(font, mode, 10, 42, 0xFFFFFF, false);

        drawChargeOnly(g, CHARGE_RIGHT_X, CHARGE_Y, menu.energy(), menu.energyCapacity());
        drawCycleRight(g, 42, menu.totalTicks());
    }

    @Override
    protected int bandWidth() {
        return 26;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button grabs a bar; the bars span rows 100 to 105 and 109 to 114, so at
        // most one can match.
        if (button == 0) {
            if (inBar(mouseX, mouseY, TEMP_Y)) {
                dragging = 1;
                // Clearing lastSent lets a fresh click send even when it lands on the value the
                // previous drag ended with.
                lastSent = Integer.MIN_VALUE;
                slide(mouseX);
                return true;
            }
            if (inBar(mouseX, mouseY, PRESS_Y)) {
                dragging = 2;
                lastSent = Integer.MIN_VALUE;
                slide(mouseX);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging != 0 && button == 0) {
            slide(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A release of any button ends the drag, not only the left one.
        dragging = 0;
        lastSent = Integer.MIN_VALUE;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** Steps whichever dial is being dragged to where the cursor is — sending only on a change. */
    private void slide(double mouseX) {
        // Maps dragging 1 and 2 to dial indices 0 and 1; slide() is only reached while dragging is
        // non-zero.
        int dial = Math.max(0, dragging - 1);
        int value = dial == 0
                ? at(mouseX, 293, 2000)
                : at(mouseX, 101, 12000);
        // Many drag events in a row fall on the same value, and only a change goes out.
        if (value == lastSent) {
            return;
        }
        lastSent = value;
        send(dial, value);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int factor = hasShiftDown() ? 10 : 1;
        // A notch moves the temperature target by 10 and the pressure target by 100, ten times
        // that with shift, so a shifted notch up on a pressure target of 500 sends 1500.
        int way = scrollY > 0 ? 1 : scrollY < 0 ? -1 : 0;
        if (way != 0) {
            if (inBar(mouseX, mouseY, TEMP_Y)) {
                // The step builds on the target the menu last reported, and scrolls are not
                // deduplicated, so notches made before the server's update arrives send the same
                // value again.
                send(0, menu.targetTemperature() + way * factor * 10);
                return true;
            }
            if (inBar(mouseX, mouseY, PRESS_Y)) {
                send(1, menu.targetPressure() + way * factor * 100);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Whether the cursor is on one of the dial bars. */
    private boolean inBar(double mouseX, double mouseY, int y) {
        return mouseX >= leftPos + BAR_X && mouseX < leftPos + BAR_X + BAR_W
                && mouseY >= topPos + y && mouseY < topPos + y + BAR_H;
    }

    /** The dial value that corresponds to the cursor's place. */
    private int at(double mouseX, int min, int max) {
        // Linear in the cursor's offset along the bar: 52 pixels in gives part 0.5, and 293 +
        // round(853.5) = 1147 for temperature.
        double part = (mouseX - (leftPos + BAR_X)) / (double) BAR_W;
        return min + (int) Math.round(part * (max - min));
    }

    private void send(int dial, int value) {
        PacketDistributor.sendToServer(new DialPayload(dial, value));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Hints and tips are drawn after the base render so they sit over the screen.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawHints(graphics);
        renderTips(graphics, mouseX, mouseY);
    }

    @Override
    protected Component status() {
        // Powered whenever any energy is stored, whatever the heater is doing.
        return Component.translatable(menu.energy() > 0 ? "azeotrope.gui.powered" : "azeotrope.gui.no_power");
    }

    @Override
    protected int statusColour() {
        return menu.energy() > 0 ? 0xFF2F8F52 : 0xFFE0A34B;
    }

    @Override
    protected String hintKey() {
        return "lab_autoclave";
    }

    @Override
    protected int hintCount() {
        return 5;
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        LabAutoclaveBlockEntity be = menu.blockEntity();
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedA()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.feedB()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + OUT_A_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outA()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + OUT_B_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.outB()));
        chargeTip(mouseX, mouseY, CHARGE_RIGHT_X, CHARGE_Y,
                menu.energy(), menu.energyCapacity(), 0);
    }

    @Override
    protected int[] tankColumns() {
        // The same four columns as the gauges, in the same order.
        return new int[] {A_X, B_X, OUT_A_X, OUT_B_X};
    }
}
