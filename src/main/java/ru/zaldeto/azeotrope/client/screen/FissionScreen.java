/*
 * Draws the reactor console from values the menu exposes, and turns button presses, bar clicks,
 * drags and scrolls into numbered button ids sent through the game mode. On every container tick,
 * relabel re-reads the menu to set button captions, tooltips and which buttons are active, so the
 * controls follow the synced values. status picks one message through a fixed order of checks.
 * renderBg draws the core map and the control bar, renderLabels draws up to seven reading rows,
 * and gaugeTips builds the hover text. The only local state is the dragging flag, which a press on
 * the bar sets and any release clears.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.menu.FissionMenu;

/** Reactor console screen: readings, core map and rod/power controls. */
public class FissionScreen extends MachineScreen<FissionMenu> {
    // Geometry: the core map is top left, the readings to its right and the
    // control panel below both.
    private static final int MAP_X = 10;
    private static final int MAP_Y = 18;
    private static final int MAP_INNER = 63;
    /**
     * The frame is three pixels wider than the cell area: cellX and cellY start cells two pixels
     * in from MAP_X and MAP_Y, leaving one spare pixel past the 63-pixel area at the right and
     * bottom.
     */
    private static final int MAP_SIZE = MAP_INNER + 3;
    private static final int READINGS_X = 79;
    private static final int TEXT_X = 82;
    private static final int TEXT_Y = 20;
    private static final int TEXT_PITCH = 9;
    private static final int CONTROL_X = MAP_X;
    private static final int CONTROL_RIGHT = 198;
    private static final int CONTROL_W = CONTROL_RIGHT - CONTROL_X;
    /**
     * Puts the control panel just under the seventh reading row: 20 + 7 * 9 + 3 = 86.
     */
    private static final int CONTROL_Y = TEXT_Y + 7 * TEXT_PITCH + 3;
    private static final int STEP_W = 14;
    private static final int BAR_X = CONTROL_X + STEP_W + 3;
    private static final int BAR_Y = CONTROL_Y + 11;
    /**
     * The bar fills the gap between the two step buttons with three pixels on each side: it starts
     * at 27 and is 198 - 14 - 3 - 27 = 154 wide, so it ends at 181 and the increase button begins
     * at 184.
     */
    private static final int BAR_W = CONTROL_RIGHT - STEP_W - 3 - BAR_X;
    private static final int BAR_H = 10;
    /**
     * The button row sits two pixels below the bar: 97 + 10 + 2 = 109.
     */
    private static final int BUTTON_Y = BAR_Y + BAR_H + 2;
    private static final int AUTO_COLOUR = 0xFF4FCDB3;
    private static final int MANUAL_COLOUR = 0xFFE0D26A;

    /**
     * Built once and swapped by relabel: in auto the mode button carries the tip for switching to
     * manual, and in manual the tip for switching to auto.
     */
    private final Tooltip enableAutoTip = Tooltip.create(Component.translatable("azeotrope.fission.control.auto_tip"));
    private final Tooltip enableManualTip = Tooltip.create(Component.translatable("azeotrope.fission.control.manual_tip"));
    private AzWidgets.AzButton startButton;
    private AzWidgets.AzButton modeButton;
    private AzWidgets.AzButton armButton;
    private AzWidgets.AzButton layoutButton;
    private AzWidgets.AzButton decreaseButton;
    private AzWidgets.AzButton increaseButton;
    /**
     * Set only when a left press lands on the bar, so mouseDragged retargets only for drags that
     * began there; mouseReleased clears it for any button.
     */
    private boolean dragging;
    private static final int START_W = 38;
    private static final int MODE_W = 50;
    private static final int GAP = 3;

    public FissionScreen(FissionMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected String hintKey() { return "fission"; }

    @Override
    protected int hintCount() { return 6; }

    @Override
    protected Component status() {
        // Checks run from most to least urgent and the first match wins, so a runaway (power at
        // 1500 tenths or more) hides a damaged core, and a trip hides everything checked after it.
        if (!menu.formed()) {
            return Component.translatable("azeotrope.fission.state." + menu.state());
        }
        int temperature = menu.temperature();
        if (menu.powerTenths() >= 1500) return Component.translatable("azeotrope.fission.status.runaway");
        if (temperature >= 650) return Component.translatable("azeotrope.fission.status.damage");
        if (menu.tripped()) {
            // Same condition that lets relabel enable the start button after a trip: temperature
            // below 300 and power below 1000 tenths.
            boolean ready = temperature < 300 && menu.powerTenths() < 1000;
            return Component.translatable(ready ? "azeotrope.fission.status.tripped_ready"
                    : "azeotrope.fission.status.tripped");
        }
        // A full buffer is reported only while nothing is being sent.
        if (menu.bufferFull() && menu.sent() == 0)
            return Component.translatable("azeotrope.fission.status.full");
        if (menu.needTenths() > 0 && menu.boiledTenths() < menu.needTenths())
            return Component.translatable("azeotrope.fission.status.dry");
        if (temperature >= 330) return Component.translatable("azeotrope.fission.status.hot");
        if (menu.fuel() == 0) return Component.translatable("azeotrope.fission.status.no_fuel");
        if (menu.hold() == 2) return Component.translatable("azeotrope.fission.status.no_hold");
        if (!menu.armed()) return Component.translatable("azeotrope.fission.status.unarmed");
        // In manual, rods at 999 tenths or more with power under 10 tenths report ready.
        if (!menu.auto() && menu.rodTenths() >= 999 && menu.powerTenths() < 10)
            return Component.translatable("azeotrope.fission.status.ready");
        // Compares power in tenths with 95% of the setpoint in tenths: a setpoint of 80 gives 80 *
        // 10 * 95 / 100 = 760, so power below 76.0 reads as rising.
        if (menu.auto() && menu.powerTenths() < menu.setpoint() * 10 * 95 / 100)
            return Component.translatable("azeotrope.fission.status.rising");
        // No check matched, so no status message is returned.
        return null;
    }

    @Override
    protected int statusColour() {
        // Red covers trip, hold 2, runaway, hot and dry; the damage threshold of 650 lies above
        // 330, so that case is red as well. Every other status gets amber.
        boolean busy = menu.tripped() || menu.hold() == 2 || menu.powerTenths() >= 1500
                || menu.temperature() >= 330
                || menu.needTenths() > 0 && menu.boiledTenths() < menu.needTenths();
        return busy ? 0xFFD8483C : 0xFFE0A34B;
    }

    @Override
    protected void init() {
        super.init();
        // Bottom row from the left: start and stop at 38 pixels each and mode at 50, with 3-pixel
        // gaps; arm starts at offset 145 and takes the remaining 53 pixels up to CONTROL_RIGHT.
        int y = topPos + BUTTON_Y;
        int x = leftPos + CONTROL_X;
        startButton = addRenderableWidget(new AzWidgets.AzButton(x, y, START_W, 14,
                Component.translatable("azeotrope.fission.button.start"), () -> send(3002)));
        startButton.setTooltip(Tooltip.create(Component.translatable("azeotrope.fission.control.start_tip")));
        x += START_W + GAP;
        addRenderableWidget(new AzWidgets.AzButton(x, y, START_W, 14,
                Component.translatable("azeotrope.fission.button.stop"), () -> send(3003)));
        x += START_W + GAP;
        int buttonWidth = MODE_W;
        modeButton = addRenderableWidget(new AzWidgets.AzButton(x, y, buttonWidth, 14, Component.empty(),
                () -> send(3000)));
        x += buttonWidth + GAP;
        armButton = addRenderableWidget(new AzWidgets.AzButton(x, y, leftPos + CONTROL_RIGHT - x, 14,
                Component.empty(), () -> send(3001)));
        // The step buttons flank the bar; holding shift moves ten steps instead of one.
        decreaseButton = addRenderableWidget(new AzWidgets.AzButton(leftPos + CONTROL_X, topPos + BAR_Y,
                STEP_W, BAR_H, Component.literal("\u2212"), () -> nudge(hasShiftDown() ? -10 : -1)));
        increaseButton = addRenderableWidget(new AzWidgets.AzButton(leftPos + CONTROL_RIGHT - STEP_W, topPos + BAR_Y,
                STEP_W, BAR_H, Component.literal("+"), () -> nudge(hasShiftDown() ? 10 : 1)));
        Component layoutText = Component.translatable("azeotrope.fission.button.layout");
        // Width is the translated text plus eight pixels of padding; renderLabels reads it back to
        // place the title.
        int layoutWidth = font.width(layoutText) + 8;
        layoutButton = addRenderableWidget(new AzWidgets.AzButton(leftPos + MAP_X, topPos + 3, layoutWidth, 12,
                layoutText, this::openLayout));
        // Run here as well as on ticks so captions and active flags are right from the first
        // frame.
        relabel();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        relabel();
    }

    private void relabel() {
        // Returns early until init has assigned the buttons; init assigns them all in the same
        // call.
        if (modeButton == null) return;
        // Strips the alpha byte, because the text colour takes only the RGB part of the ARGB
        // constants.
        int textColour = (menu.auto() ? AUTO_COLOUR : MANUAL_COLOUR) & 0x00FFFFFF;
        modeButton.setMessage(Component.translatable(menu.auto()
                ? "azeotrope.fission.button.auto" : "azeotrope.fission.control.manual")
                .withColor(textColour));
        modeButton.setTooltip(menu.auto() ? enableManualTip : enableAutoTip);
        armButton.setMessage(Component.translatable(menu.armed()
                ? "azeotrope.fission.button.armed" : "azeotrope.fission.button.unarmed"));
        // While tripped, the mode and step buttons are disabled; the bar and scroll handlers test
        // tripped on their own.
        modeButton.active = !menu.tripped();
        decreaseButton.active = !menu.tripped();
        increaseButton.active = !menu.tripped();
        layoutButton.active = menu.formed();
        // Start is offered in manual, or to restart after a trip once temperature is below 300 and
        // power below 1000 tenths; in auto without a trip it stays disabled.
        startButton.active = menu.formed() && (!menu.auto() || menu.tripped())
                && (!menu.tripped() || menu.temperature() < 300 && menu.powerTenths() < 1000);
    }

    private void openLayout() {
        // Does nothing until the structure is formed, in line with the disabled layout button.
        if (minecraft != null && menu.formed()) {
            minecraft.setScreen(new ReactorLayoutScreen(this, menu));
        }
    }

    /**
     * Half-open test over the 66-pixel framed map in screen coordinates.
     */
    private boolean overMap(double mouseX, double mouseY) {
        int x = leftPos + MAP_X, y = topPos + MAP_Y;
        return mouseX >= x && mouseY >= y && mouseX < x + MAP_SIZE && mouseY < y + MAP_SIZE;
    }

    /**
     * Id ranges: 0 to 1000 are rod targets in tenths, 2000 to 2110 are setpoints, and 3000 to 3003
     * are the mode, arm, start and stop buttons, so every action is told apart by id alone.
     */
    private void send(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    private void nudge(int delta) {
        // Steps whichever value the current mode controls. Auto moves the setpoint by delta
        // percent, and manual moves the rod target by delta * 10 tenths, so one step is one
        // percent either way. It starts from the last synced target, not the current rod reading.
        if (menu.auto()) setSetpoint(menu.setpoint() + delta);
        else setRods(menu.rodTargetTenths() + delta * 10);
    }

    private void setRods(int tenths) {
        // Clamped so a nudge past either end sends 0 or 1000.
        send(Math.max(0, Math.min(1000, tenths)));
    }

    private void setSetpoint(int percent) {
        // Offset by 2000 so the id does not collide with rod targets (0..1000).
        send(2000 + Math.max(0, Math.min(110, percent)));
    }

    private void barAt(double mouseX) {
        int x = leftPos + BAR_X;
        // Dividing by BAR_W - 1 maps the leftmost pixel to 0 and the pixel 153 in to 1. A press 77
        // pixels in gives about 0.503, which sends rod target 503 or setpoint 55.
        double fraction = Math.max(0.0, Math.min(1.0, (mouseX - x) / (double) (BAR_W - 1)));
        if (menu.auto()) setSetpoint((int) Math.round(fraction * 110));
        else setRods((int) Math.round(fraction * 1000));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A left click on the formed map opens the layout screen before any other handling.
        if (button == 0 && menu.formed() && overMap(mouseX, mouseY)) { openLayout(); return true; }
        int barX = leftPos + BAR_X, barY = topPos + BAR_Y;
        // Bar presses are ignored while tripped, where overPanel reports the point, or while an
        // item is carried; such presses fall through to the inherited handler.
        if (button == 0 && mouseX >= barX && mouseX < barX + BAR_W
                && mouseY >= barY && mouseY < barY + BAR_H
                && !menu.tripped() && !overPanel(mouseX, mouseY) && menu.getCarried().isEmpty()) {
            dragging = true;
            barAt(mouseX);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only drags that began on the bar retarget; barAt clamps the pointer, so dragging past an
        // end pins the minimum or maximum.
        if (dragging && button == 0) { barAt(mouseX); return true; }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared for any button before delegating, so no drag outlives its release.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int barX = leftPos + BAR_X, barY = topPos + BAR_Y;
        if (scrollY != 0 && mouseX >= barX && mouseX < barX + BAR_W
                && mouseY >= barY && mouseY < barY + BAR_H
                && !menu.tripped() && !overPanel(mouseX, mouseY)) {
            // Only the sign of scrollY counts, so each scroll event is one step, or ten with
            // shift, whatever its amount.
            nudge((scrollY > 0 ? 1 : -1) * (hasShiftDown() ? 10 : 1));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // ====================================================================
    // The map is centred in its pane with an integer cell pitch.
    // ====================================================================
    private int pitch() {
        // Integer pitch from the core width, with max(1, ...) guarding a zero width: width 7 gives
        // 63 / 7 = 9, width 5 gives 12. Rows use the same pitch.
        return MAP_INNER / Math.max(1, menu.width());
    }

    private int cellSize() {
        // One pixel less than the pitch, leaving a one-pixel gap between neighbouring cells.
        return pitch() - 1;
    }

    private int cellX(int x) {
        // Relative to leftPos: 12 is MAP_X plus the two-pixel inset, and the unused part of 63 is
        // halved to centre the grid. Width 5 uses 60 pixels, so it starts at 12 + 3 / 2 = 13.
        int pane = 12 + (MAP_INNER - menu.width() * pitch()) / 2;
        return pane + x * pitch();
    }

    private int cellY(int z) {
        // Centres vertically from the core height, but with the width-based pitch.
        int pane = MAP_Y + 2 + (MAP_INNER - menu.height() * pitch()) / 2;
        return pane + z * pitch();
    }

    private boolean inCore(int x, int z) {
        // The block entity decides core membership from the width alone.
        return ReactorConsoleBlockEntity.inCore(menu.width(), x, z);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Pane frames go down before the cells so the cells sit on the dark fill.
        MachinePanel.controllerBackground(g, leftPos, topPos);
        outline(g, leftPos + MAP_X, topPos + MAP_Y, MAP_SIZE, MAP_SIZE);
        outline(g, leftPos + READINGS_X, topPos + MAP_Y, CONTROL_RIGHT - READINGS_X, MAP_SIZE);
        if (menu.formed()) {
            // Holds the cell edge from cellSize(), one pixel under the pitch.
            int pitch = cellSize();
            for (int z = 0; z < menu.height(); z++) {
                for (int x = 0; x < menu.width(); x++) {
                    // Squares outside the core keep the pane's dark fill.
                    if (!inCore(x, z)) continue;
                    int cx = leftPos + cellX(x);
                    int cy = topPos + cellY(z);
                    g.fill(cx, cy, cx + pitch, cy + pitch, cellColour(menu.cell(x, z)));
                }
            }
        }
        outline(g, leftPos + CONTROL_X, topPos + CONTROL_Y, CONTROL_W, BAR_Y + BAR_H + 1 - CONTROL_Y);
        outline(g, leftPos + BAR_X, topPos + BAR_Y, BAR_W, BAR_H);

        int x = leftPos + BAR_X, y = topPos + BAR_Y;
        final int inner = BAR_W - 2;
        // Auto scales to 1100 because setpoints reach 110 percent, compared here in tenths; manual
        // scales to 1000 rod tenths.
        int max = menu.auto() ? 1100 : 1000;
        int target = menu.auto() ? menu.setpoint() * 10 : menu.rodTargetTenths();
        int actual = menu.auto() ? menu.powerTenths() : menu.rodTenths();
        // The two-pixel marker uses inner - 2 so it stays inside the bar at the maximum: in manual
        // with inner 152 and target 500, it sits at offset 1 + 150 * 500 / 1000 = 76.
        int marker = x + 1 + (inner - 2) * Mth.clamp(target, 0, max) / max;
        // The fill shows the actual value across inner pixels, so 500 of 1000 draws 76 pixels; in
        // manual it is red while tripped.
        g.fill(x + 1, y + 3, x + 1 + inner * Mth.clamp(actual, 0, max) / max, y + BAR_H - 2,
                menu.auto() ? AUTO_COLOUR
                        : menu.tripped() ? 0xFFD8483C : 0xFFE0D26A);
        g.fill(marker, y + 1, marker + 2, y + BAR_H - 1, 0xFFCDFAE1);
    }

    /** Cell colours by kind — the hover panel says what each one holds. */
    private int cellColour(int cell) {
        // Bits 0-2 hold the kind, and bits 3-7 hold a five-bit step from 0 to 31.
        int kind = cell & 7;
        int step = cell >> 3 & 0x1f;
        // Kind 3 is red at step 31 and amber from step 21; below that it blends toward light
        // green, which it reaches fully at step 16. Every kind 4 cell gets the same shade from the
        // one shared rod reading. Kinds 0, 2, 6 and 7 fall to the dark default.
        return switch (kind) {
            case 1 -> 0xFF26302A;
            // Loaded cells shade with their load, turning hot near the top.
            case 3 -> step >= 31 ? 0xFFD8483C
                    : step >= 21 ? 0xFFD8A03C
                    : mix(0xFF1E4A32, 0xFF78DCA0, Math.min(1f, step / 16f));
            // Control rods shade with their insertion depth.
            case 4 -> mix(0xFF5A5530, 0xFFE0D26A, menu.rodTenths() / 1000f);
            case 5 -> 0xFF6E5424;
            default -> 0xFF0E2217;
        };
    }

    private static int mix(int a, int b, float t) {
        // Linear blend per channel, truncating the fraction: t of 0 gives a, t of 1 gives b, and
        // the result is opaque.
        int r = (int) ((a >> 16 & 255) + ((b >> 16 & 255) - (a >> 16 & 255)) * t);
        int gr = (int) ((a >> 8 & 255) + ((b >> 8 & 255) - (a >> 8 & 255)) * t);
        int bl = (int) ((a & 255) + ((b & 255) - (a & 255)) * t);
        return 0xFF000000 | r << 16 | gr << 8 | bl;
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h) {
        // Dark fill first, then a one-pixel outline on its border.
        g.fill(x, y, x + w, y + h, 0xFF0B1A12);
        g.renderOutline(x, y, w, h, 0xFF255C3E);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Centred in the space right of the layout button.
        int titleLeft = layoutButton.getX() - leftPos + layoutButton.getWidth() + 5;
        // Math.max stops the title from starting under the layout button when it is too wide to
        // centre; CONTROL_RIGHT is passed as its right limit.
        int titleX = Math.max(titleLeft, (titleLeft + CONTROL_RIGHT - font.width(title)) / 2);
        drawFittedLabel(g, title, titleX, titleLabelY, CONTROL_RIGHT, 0xFFCDFAE1);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF6FAE88, false);

        int y = TEXT_Y;
        // Unformed shows one notice row plus the bar label and no readings.
        if (!menu.formed()) {
            line(g, y, Component.translatable("azeotrope.fission.not_formed"), 0xFFE0A34B);
            drawBarLabel(g);
            return;
        }
        int power = menu.powerTenths();
        // Power text turns red from 1100 tenths.
        int colour = power >= 1100 ? 0xFFD8483C : 0xFF9BE8B4;
        line(g, y, Component.translatable(menu.auto()
                ? "azeotrope.fission.control.actual_power" : "azeotrope.fission.power", tenths(power)), colour);
        y += TEXT_PITCH;
        int temperature = menu.temperature();
        line(g, y, Component.translatable("azeotrope.fission.temperature", temperature),
                temperature >= 330 ? 0xFFD8483C : 0xFF9BE8B4);
        y += TEXT_PITCH;
        line(g, y, Component.translatable("azeotrope.fission.rho", signed(menu.rhoPcm())), 0xFF6FAE88);
        y += TEXT_PITCH;
        line(g, y, Component.translatable("azeotrope.fission.xenon", menu.xenonPercent()), 0xFF6FAE88);
        y += TEXT_PITCH;
        boolean dry = menu.needTenths() > 0 && menu.boiledTenths() < menu.needTenths();
        // Pool is red when dry, by the same test status uses, or below 250 tenths.
        line(g, y, Component.translatable("azeotrope.fission.pool", tenths(menu.poolTenths())),
                dry || menu.poolTenths() < 250 ? 0xFFD8483C : 0xFF6FAE88);
        y += TEXT_PITCH;
        line(g, y, Component.translatable("azeotrope.fission.output", grouped(menu.output())), 0xFF9BE8B4);
        y += TEXT_PITCH;
        // The buffer tip shows bufferK times 1000 against 100,000,000, so percent is bufferK * 100
        // * 1000 / 100,000,000. Long arithmetic matters: 50,000 * 100 * 1000 exceeds the int range
        // and yields 50.
        int percent = (int) (menu.bufferK() * 100L * 1000L / 100000000L);
        line(g, y, Component.translatable("azeotrope.fission.buffer", percent),
                menu.bufferFull() ? 0xFFD8483C : 0xFF6FAE88);
        drawBarLabel(g);
    }

    private void drawBarLabel(GuiGraphics g) {
        // Auto shows the setpoint percent; manual shows the rod target in whole percent, dropping
        // the tenths.
        Component target = Component.translatable(menu.auto()
                ? "azeotrope.fission.control.target_power"
                : "azeotrope.fission.control.target_rods",
                menu.auto() ? menu.setpoint() : menu.rodTargetTenths() / 10);
        Component actual = Component.translatable("azeotrope.fission.control.actual_rods",
                menu.rodTenths() / 10);
        // The actual rod reading is right-aligned four pixels inside the panel, and the target
        // label must end four pixels before it.
        int actualX = CONTROL_RIGHT - 4 - font.width(actual);
        drawFittedLabel(g, target, CONTROL_X + 4, CONTROL_Y + 2, actualX - 4,
                menu.auto() ? AUTO_COLOUR : MANUAL_COLOUR);
        g.drawString(font, actual, actualX, CONTROL_Y + 2, 0xFF6FAE88, false);
    }

    private void line(GuiGraphics g, int y, Component text, int colour) {
        // All reading rows share TEXT_X as their left edge and 195 as their right limit.
        drawFittedLabel(g, text, TEXT_X, y, 195, colour);
    }

    private static String grouped(int value) {
        // Locale.ROOT groups with commas, which become non-breaking spaces, so 1234567 shows as
        // three groups that never wrap apart.
        return String.format(Locale.ROOT, "%,d", value).replace(',', '\u00a0');
    }

    /** Tenths → one decimal, locale-free ("41,2"). */
    private static String tenths(int value) {
        // Math.abs keeps the digit after the comma unsigned, so -412 becomes -41,2.
        return (value / 10) + "," + Math.abs(value % 10);
    }

    /** Pcm → a signed decimal reactivity ("+1,250"). */
    private static String signed(int pcm) {
        // Three decimals after dividing by 1000, then a plus sign or a U+2212 minus is prefixed:
        // -80 becomes −0,080, and zero gets no sign.
        String magnitude = String.format(Locale.ROOT, "%.3f", Math.abs(pcm) / 1000.0)
                .replace('.', ',');
        return (pcm > 0 ? "+" : pcm < 0 ? "\u2212" : "") + magnitude;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hints and tips are drawn after the widgets so they appear on top.
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    /** Tips for the control bar, the buffer row and the map cells. */
    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        // The bar tip area spans from the label row down to the bar's bottom, between the two step
        // buttons.
        if (isHovering(BAR_X, CONTROL_Y, BAR_W, BAR_Y + BAR_H - CONTROL_Y, mouseX, mouseY)
                && !overPanel(mouseX, mouseY)) {
            addTip(List.of(
                    Component.translatable(menu.auto()
                            ? "azeotrope.fission.control.scale_auto"
                            : "azeotrope.fission.control.scale_manual"),
                    Component.translatable("azeotrope.fission.control.scale_legend"),
                    Component.translatable("azeotrope.fission.control.scale_keys")));
            // Each branch returns after adding one tip, so a call adds at most one.
            return;
        }
        if (!menu.formed()) return;
        // Buffer row.
        int by = topPos + TEXT_Y + 6 * TEXT_PITCH - 1;
        if (mouseX >= leftPos + TEXT_X && mouseY >= by && mouseY < by + TEXT_PITCH) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.translatable("azeotrope.fission.buffer.charge",
                    grouped(menu.bufferK() * 1000), grouped(100000000)));
            tip.add(Component.translatable("azeotrope.fission.buffer.sent", grouped(menu.sent())));
            addTip(tip);
            return;
        }
        for (int z = 0; z < menu.height(); z++) {
            for (int x = 0; x < menu.width(); x++) {
                // Each core cell is tested against the half-open box it is drawn in; the first hit
                // builds the tip and returns.
                int cx = leftPos + cellX(x), cy = topPos + cellY(z);
                int pitch = cellSize();
                if (!inCore(x, z) || mouseX < cx || mouseY < cy
                        || mouseX >= cx + pitch || mouseY >= cy + pitch) continue;
                int cell = menu.cell(x, z);
                int kind = cell & 7;
                List<Component> tip = new ArrayList<>();
                tip.add(Component.translatable("azeotrope.fission.cell." + kind));
                if (kind == 3) {
                    int step = cell >> 3 & 0x1f;
                    // Load is the step over 15.5 as a percentage, so step 31 reads 200 and step 16
                    // reads 103.
                    tip.add(Component.translatable("azeotrope.fission.cell.load", Math.round(step * 100f / 15.5f)));
                    // Bits 8-14 carry burnup, from 0 to 127.
                    tip.add(Component.translatable("azeotrope.fission.cell.burnup", cell >> 8 & 0x7f));
                } else if (kind == 4) {
                    tip.add(Component.translatable("azeotrope.fission.cell.depth", menu.rodTenths() / 10));
                }
                tip.add(Component.translatable("azeotrope.fission.cell.open_layout")
                        .withStyle(ChatFormatting.DARK_GRAY));
                addTip(tip);
                return;
            }
        }
    }
}
