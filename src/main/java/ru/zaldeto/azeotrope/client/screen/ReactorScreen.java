/*
 * Draws and drives a reactor control panel whose whole state is read from the menu on every frame.
 * readStatus picks a single banner state, and the status text, banner colour, background rail,
 * labels and tooltips all reuse that choice. The step buttons and the slider both change voltage
 * through send, which passes the target voltage to the server as the inventory button id. While
 * the slider is being dragged, draggedVoltage holds the local value, so the bar, thumb and label
 * follow the mouse before the server's voltage comes back.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.menu.ReactorMenu;

/**
 * Reactor panel: a status banner with a colour rail, heat/output/buffer meters,
 * a voltage slider with +/-10, +/-1 and stop controls, and fuel/cooling cards.
 */
public class ReactorScreen extends MachineScreen<ReactorMenu> {

    /**
     * Layout coordinates are offsets from the panel origin, and leftPos or topPos is added only
     * when drawing or hit-testing.
     */
    private static final int LEFT = 10, RIGHT = 198, SECOND = 106, HEAT_RIGHT = 102;
    private static final int STATUS_Y = 17, STATUS_H = 23, METERS_Y = 43, METERS_H = 22, METER_W = 50,
            OUTPUT_X = 64, BUFFER_X = 148, OUTPUT_W = 80;
    /**
     * The control row is laid out from the right. STOP_X = 198-3-39 = 156, PLUS_TEN_X = 156-4-18 =
     * 134, PLUS_X = 134-2-14 = 118 and VOLT_X = 33+16 = 49, which gives VOLT_W = 118-2-49 = 67, so
     * the slider fills the gap between the minus and plus buttons.
     */
    private static final int VOLT_PANEL_Y = 67, VOLT_Y = 77, VOLT_H = 13, CONTROLS_X = 13, MINUS_X = 33,
            STOP_W = 39, STOP_X = RIGHT - 3 - STOP_W, PLUS_TEN_X = STOP_X - 4 - 18,
            PLUS_X = PLUS_TEN_X - 2 - 14, VOLT_X = MINUS_X + 16, VOLT_W = PLUS_X - 2 - VOLT_X;
    private static final int CARD_Y = 92, CARD_H = 26;
    /**
     * ARGB colours with full alpha, shared by the frames, bars and text.
     */
    private static final int WELL = 0xFF0E2217, EDGE = 0xFF255C3E, GREEN = 0xFF7FE0A0, AMBER = 0xFFF0BD6B,
            RED = 0xFFFF7765, BLUE = 0xFF74C8E6;
    /**
     * Width of the slider thumb. With VOLT_W = 67 the thumb can travel 62 pixels.
     */
    private static final int THUMB_W = 5;

    /**
     * -1 means no drag is active, and 0..100 is the value last sent while dragging. moveVoltage
     * sets it and mouseReleased clears it.
     */
    private int draggedVoltage = -1;

    private record Status(Component title, Component detail, int colour) {}

    public ReactorScreen(ReactorMenu menu, Inventory inv, Component title) { super(menu, inv, title); }

    @Override protected String hintKey() { return "reactor"; }

    @Override protected int hintCount() { return 5; }

    /** One mutually exclusive reason shown in the status banner. */
    private Status readStatus() {
        // The checks run in priority order: blast countdown, then stopped, then no output, then
        // running. The first one that matches wins, so the reasons never combine.
        int seconds = this.menu.blastSeconds();
        if (seconds > 0) {
            return new Status(
                    Component.translatable("azeotrope.reactor.eta", this.menu.blastClock()),
                    Component.translatable("azeotrope.reactor.panel.add_cooling"),
                    seconds > 30 && this.menu.heatPercent() < 90 ? AMBER : RED);
        }
        // A voltage of zero counts as stopped. The detail line reads cooling down while any heat
        // remains, and otherwise asks for a voltage.
        if (this.menu.voltage() == 0) {
            return new Status(
                    Component.translatable("azeotrope.reactor.panel.stopped"),
                    Component.translatable(this.menu.heatTenths() > 0
                            ? "azeotrope.reactor.panel.cooling_down" : "azeotrope.reactor.panel.set_voltage"),
                    0xFF6FAE88);
        }
        // Voltage is non-zero but output is zero, and this is reported as missing fuel.
        if (this.menu.output() == 0) {
            return new Status(
                    Component.translatable("azeotrope.reactor.panel.no_fuel"),
                    Component.translatable("azeotrope.reactor.tip.fuel"), AMBER);
        }
        // The same 70 threshold colours the slider bar and the voltage label amber.
        boolean surges = this.menu.voltage() > 70;
        return new Status(
                Component.translatable("azeotrope.reactor.panel.running"),
                Component.translatable(surges ? "azeotrope.reactor.panel.surges"
                        : "azeotrope.reactor.panel.cooling_ok"),
                surges ? AMBER : GREEN);
    }

    @Override protected Component status() {
        Status state = readStatus();
        // Title and detail are joined by a line break into a single component.
        return state.title.copy().append(Component.literal("\n")).append(state.detail);
    }

    /**
     * Recomputes the status from current menu values rather than caching it between calls.
     */
    @Override protected int statusColour() { return readStatus().colour; }

    @Override
    protected void init() {
        super.init();
        // Each step button works from the synced menu voltage at click time. send clamps the
        // target, so -10 at voltage 5 sends 0 and +10 at 95 sends 100.
        this.addRenderableWidget(new AzWidgets.AzButton(this.leftPos + CONTROLS_X, this.topPos + VOLT_Y, 18, VOLT_H,
                Component.literal("\u221210"), () -> send(this.menu.voltage() - 10)));
        this.addRenderableWidget(new AzWidgets.AzButton(this.leftPos + MINUS_X, this.topPos + VOLT_Y, 14, VOLT_H,
                Component.literal("\u2212"), () -> send(this.menu.voltage() - 1)));
        this.addRenderableWidget(new AzWidgets.AzButton(this.leftPos + PLUS_X, this.topPos + VOLT_Y, 14, VOLT_H,
                Component.literal("+"), () -> send(this.menu.voltage() + 1)));
        this.addRenderableWidget(new AzWidgets.AzButton(this.leftPos + PLUS_TEN_X, this.topPos + VOLT_Y, 18, VOLT_H,
                Component.literal("+10"), () -> send(this.menu.voltage() + 10)));
        this.addRenderableWidget(new AzWidgets.AzButton(this.leftPos + STOP_X, this.topPos + VOLT_Y, STOP_W, VOLT_H,
                Component.translatable("azeotrope.reactor.panel.stop").withColor(0xF0BD6B),
                () -> send(0)));
    }

    private void send(int voltage) {
        // The requested voltage travels as the button id, clamped to 0..100.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            // Nothing is sent while there is no game mode, for example when no client session is
            // active.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, Mth.clamp(voltage, 0, 100));
        }
    }

    private boolean over(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Hit test relative to the panel origin that also rejects any point overPanel reports, so
        // hidden or covered regions neither react nor show tips.
        return this.isHovering(x, y, w, h, mouseX, mouseY) && !overPanel(mouseX, mouseY);
    }

    private void moveVoltage(double mouseX) {
        // Maps the mouse to the thumb centre's share of the track. With leftPos 0, mouseX 82.5
        // gives (82.5-49-2.5)/62 = 0.5, which is 50. mouseX 49 gives about -0.04, which rounds and
        // clamps to 0.
        double fraction = (mouseX - this.leftPos - VOLT_X - THUMB_W / 2.0) / (VOLT_W - THUMB_W);
        int value = Mth.clamp((int) Math.round(fraction * 100), 0, 100);
        // Sends only when the percentage changes, so small moves inside one step send nothing.
        // Storing the value also marks the drag as active.
        if (value != this.draggedVoltage) { this.draggedVoltage = value; send(value); }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The slider only takes a left click with nothing held on the cursor; otherwise the click
        // falls through to the normal slot handling.
        if (button == 0 && this.menu.getCarried().isEmpty()
                && over(mouseX, mouseY, VOLT_X, VOLT_Y, VOLT_W, VOLT_H)) {
            moveVoltage(mouseX);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Once started, a drag continues even when the pointer leaves the slider, because only
        // draggedVoltage gates it.
        if (this.draggedVoltage >= 0 && button == 0) {
            moveVoltage(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ending the drag makes the drawing fall back to the server's synced voltage.
        if (this.draggedVoltage >= 0 && button == 0) { this.draggedVoltage = -1; return true; }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The background is drawn first, and each frame is filled before its bar or accent is
        // drawn on top.
        MachinePanel.controllerBackground(g, this.leftPos, this.topPos);
        // Status strip with a left accent in the status colour.
        frame(g, LEFT, STATUS_Y, RIGHT - LEFT, STATUS_H);
        int colour = readStatus().colour;
        g.fill(this.leftPos + LEFT + 1, this.topPos + STATUS_Y + 1, this.leftPos + LEFT + 3,
                this.topPos + STATUS_Y + STATUS_H - 1, colour);
        // Heat, output and buffer meters.
        frame(g, LEFT, METERS_Y, METER_W, METERS_H);
        frame(g, OUTPUT_X, METERS_Y, OUTPUT_W, METERS_H);
        frame(g, BUFFER_X, METERS_Y, METER_W, METERS_H);
        // Heat is in tenths of a percent, so 1000 is a full bar.
        bar(g, LEFT + 4, METERS_Y + 18, METER_W - 8, 3, this.menu.heatTenths(), 1000, heatColour());
        bar(g, BUFFER_X + 4, METERS_Y + 18, METER_W - 8, 3, this.menu.energy(), this.menu.energyCapacity(), GREEN);
        // Voltage control panel.
        frame(g, LEFT, VOLT_PANEL_Y, RIGHT - LEFT, VOLT_Y + VOLT_H - VOLT_PANEL_Y);
        int x = this.leftPos + VOLT_X, y = this.topPos + VOLT_Y + 4;
        // The local dragged value takes precedence so the thumb tracks the mouse without waiting
        // for a sync.
        int value = this.draggedVoltage >= 0 ? this.draggedVoltage : this.menu.voltage();
        bar(g, VOLT_X, VOLT_Y + 4, VOLT_W, 6, value, 100, value > 70 ? AMBER : GREEN);
        // For value 50 the thumb starts 62*50/100 = 31 pixels into the track.
        int thumbX = x + (VOLT_W - THUMB_W) * value / 100;
        g.fill(thumbX, y - 2, thumbX + THUMB_W, y + 8, 0xFFCDFAE1);
        g.renderOutline(thumbX, y - 2, THUMB_W, 10, EDGE);
        // Fuel and cooling cards.
        frame(g, LEFT, CARD_Y, HEAT_RIGHT - LEFT, CARD_H);
        frame(g, SECOND, CARD_Y, RIGHT - SECOND, CARD_H);
        MachinePanel.well(g, this.leftPos, this.topPos, LEFT + 4, CARD_Y + 5);
        MachinePanel.well(g, this.leftPos, this.topPos, SECOND + 4, CARD_Y + 5);
    }

    private void frame(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(this.leftPos + x, this.topPos + y, this.leftPos + x + w, this.topPos + y + h, WELL);
        g.renderOutline(this.leftPos + x, this.topPos + y, w, h, EDGE);
    }

    private void bar(GuiGraphics g, int x, int y, int w, int h, int value, int max, int colour) {
        frame(g, x, y, w, h);
        // Long arithmetic keeps large energy values from overflowing, and max 0 gives an empty
        // bar. For example, w 42 with 500 of 1000 fills 40*500/1000 = 20 pixels inside the border.
        int fill = max > 0 ? (int) ((long) (w - 2) * Mth.clamp(value, 0, max) / max) : 0;
        g.fill(this.leftPos + x + 1, this.topPos + y + 1, this.leftPos + x + 1 + fill, this.topPos + y + h - 1, colour);
    }

    private int heatColour() {
        int heat = this.menu.heatPercent();
        // 90% and above is red, 75–89% amber, and anything below is green.
        return heat >= 90 ? RED : heat >= 75 ? AMBER : GREEN;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        Status state = readStatus();
        drawFittedLabel(g, state.title, LEFT + 7, STATUS_Y + 3, RIGHT - 5, state.colour);
        drawFittedLabel(g, state.detail, LEFT + 7, STATUS_Y + 13, RIGHT - 5, 0xFFCDFAE1);
        meter(g, LEFT, METER_W, "heat", Component.literal(this.menu.heatPercent() + "%"), heatColour());
        meter(g, OUTPUT_X, OUTPUT_W, "output", Component.translatable("azeotrope.reactor.panel.rate",
                Chargeable.number(this.menu.output())), 0xFF9BE8B4);
        int capacity = this.menu.energyCapacity();
        // Buffer percentage, computed in long and shown as 0 when capacity is 0.
        int buffer = capacity > 0 ? (int) (100L * this.menu.energy() / capacity) : 0;
        meter(g, BUFFER_X, METER_W, "buffer", Component.literal(buffer + "%"), 0xFF9BE8B4);
        int value = this.draggedVoltage >= 0 ? this.draggedVoltage : this.menu.voltage();
        g.drawString(this.font, Component.translatable("azeotrope.reactor.panel.voltage"),
                LEFT + 4, VOLT_PANEL_Y + 2, 0xFFCDFAE1, false);
        drawRight(g, Component.literal(value + "%"), RIGHT - 4, VOLT_PANEL_Y + 2,
                value > 70 ? AMBER : 0xFF9BE8B4);
        // Fuel text turns amber only when no burn time remains and slot 0 is empty, which matches
        // the empty state in fuelState.
        drawSupply(g, LEFT + 4, HEAT_RIGHT, "azeotrope.reactor.panel.fuel", fuelState(),
                this.menu.fuelSeconds() == 0 && !this.menu.getSlot(0).hasItem() ? AMBER : 0xFF9BE8B4);
        drawSupply(g, SECOND + 4, RIGHT, "azeotrope.reactor.panel.cooling", coolingState(),
                this.menu.cooling() > 0 ? BLUE : 0xFF6FAE88);
    }

    private void drawRight(GuiGraphics g, Component text, int right, int y, int colour) {
        g.drawString(this.font, text, right - this.font.width(text), y, colour, false);
    }

    private void meter(GuiGraphics g, int x, int width, String label, Component value, int colour) {
        drawFittedLabel(g, Component.translatable("azeotrope.reactor.panel." + label), x + 4, METERS_Y + 2,
                x + width - 4, 0xFF6FAE88);
        drawFittedLabel(g, value, x + 4, METERS_Y + 10, x + width - 4, colour);
    }

    private void drawSupply(GuiGraphics g, int slotX, int right, String label, Component supply, int colour) {
        int x = slotX + 21;
        drawFittedLabel(g, Component.translatable(label), x, CARD_Y + 4, right - 4, 0xFFCDFAE1);
        drawFittedLabel(g, supply, x, CARD_Y + 14, right - 4, colour);
    }

    /** Remaining fuel time, or whether fuel is ready or empty. */
    private Component fuelState() {
        int seconds = this.menu.fuelSeconds();
        if (seconds > 0) return Component.translatable("azeotrope.reactor.eta.sec", seconds);
        // A negative seconds value counts as loaded, just like an item in slot 0.
        boolean loaded = seconds < 0 || this.menu.getSlot(0).hasItem();
        return Component.translatable(loaded ? "azeotrope.reactor.panel.ready" : "azeotrope.reactor.panel.empty");
    }

    /** Remaining coolant time, or where cooling comes from. */
    private Component coolingState() {
        int seconds = this.menu.coolantSeconds();
        if (seconds > 0) return Component.translatable("azeotrope.reactor.eta.sec", seconds);
        // Positive cooling with no coolant timer is shown as piped. Otherwise the text depends on
        // whether slot 1 holds a reserve.
        if (this.menu.cooling() > 0) return Component.translatable("azeotrope.reactor.panel.piped");
        return Component.translatable(this.menu.getSlot(1).hasItem()
                ? "azeotrope.reactor.panel.reserve" : "azeotrope.reactor.panel.no_cooling");
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        // Regions are tested in order and only the first match adds a tip. The rectangles do not
        // overlap, so at most one tip shows.
        if (over(mouseX, mouseY, LEFT, STATUS_Y, RIGHT - LEFT, STATUS_H)) {
            Status state = readStatus();
            addTip(List.of(state.title, state.detail));
        } else if (over(mouseX, mouseY, LEFT, METERS_Y, METER_W, METERS_H)) {
            addTip(List.of(Component.translatable("azeotrope.reactor.tip.heat"),
                    Component.translatable("azeotrope.reactor.balance",
                            this.menu.heatGain(), this.menu.cooling())));
        } else if (over(mouseX, mouseY, BUFFER_X, METERS_Y, METER_W, METERS_H)) {
            addTip(List.of(Component.translatable("azeotrope.reactor.tip.buffer",
                    Chargeable.number(this.menu.energy()), Chargeable.number(this.menu.energyCapacity()))));
        } else if (over(mouseX, mouseY, OUTPUT_X, METERS_Y, OUTPUT_W, METERS_H)) {
            // The tooltip passes the raw output value, while the meter label formats it through
            // Chargeable.number.
            addTip(List.of(Component.translatable("azeotrope.reactor.panel.rate", this.menu.output())));
        } else if (over(mouseX, mouseY, VOLT_X, VOLT_Y, VOLT_W, VOLT_H)) {
            addTip(List.of(Component.translatable("azeotrope.reactor.tip.voltage"),
                    Component.translatable("azeotrope.reactor.blast",
                            String.format(Locale.ROOT, "%.1f", this.menu.blastPower()))));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hints and tips are drawn after the base render so they sit above the widgets and slots.
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }
}
