/*
 * Draws the thermocouple machine's panel from values the menu and its block entity supply.
 * renderBg lays down the shared panel texture, frames and fluid gauges for the hot and cold tanks,
 * and then the junction scheme. renderLabels writes the temperatures, their difference, the output
 * and the charge readout. gaugeTips builds hover tips for that charge readout and both gauges.
 * Layout constants are relative to the panel and get leftPos/topPos added only when drawing in
 * screen space.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.ThermocoupleBlockEntity;
import ru.zaldeto.azeotrope.menu.ThermocoupleMenu;

/** Thermocouple screen: the hot and cold tanks on either side and, between
 *  them, the junction — two plates coloured by their temperature, joined by a
 *  copper and a constantan leg. */
public class ThermocoupleScreen extends MachineScreen<ThermocoupleMenu> {

    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    /** Layout comes from {@link MachineLayout}. */
    private static final int HOT_X = MachineLayout.tankLeft(0);
    private static final int COLD_X = MachineLayout.tankRight(0);

    private static final int GAUGE_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;

    private static final int CHARGE_Y = 17;
    private static final int CHARGE_RIGHT_X = 152;

    // -- the junction scheme ------------------------------------------------
    private static final int PLATE_W = 5;
    /**
     * The hot plate starts 8 px right of the hot gauge's right edge, and the cold plate ends 8 px
     * left of the cold gauge, so the scheme fills the gap between the tanks.
     */
    private static final int HOT_PLATE_X = HOT_X + GAUGE_W + 8;
    private static final int COLD_PLATE_X = COLD_X - 8 - PLATE_W;
    private static final int PLATE_Y = 66;
    private static final int PLATE_H = 42;
    /**
     * The plate spans y 66 to 108, so the copper leg runs near its top and the constantan leg near
     * its bottom, each LEG_H tall.
     */
    private static final int COPPER_Y = 72;
    private static final int CONSTANTAN_Y = 99;
    private static final int LEG_H = 3;

    public ThermocoupleScreen(ThermocoupleMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected String hintKey() { return "thermocouple"; }

    @Override
    protected int hintCount() { return 4; }

    @Override
    protected Component status() {
        ThermocoupleBlockEntity be = menu.blockEntity();
        // Hot is checked first, so with both tanks empty only the missing-lava message shows.
        if (be.hot().isEmpty()) return Component.translatable("azeotrope.thermocouple.status.no_lava");
        if (be.cold().isEmpty()) return Component.translatable("azeotrope.thermocouple.status.no_water");
        // Null means no status line is shown.
        return null; // good news needs no headline
    }

    // -- background ---------------------------------------------------------

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        MachinePanel.tank(g, leftPos, topPos, HOT_X);
        MachinePanel.tank(g, leftPos, topPos, COLD_X);

        ThermocoupleBlockEntity be = menu.blockEntity();
        FluidGauge.render(g, leftPos + HOT_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.hot());
        FluidGauge.render(g, leftPos + COLD_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, be.cold());

        scheme(g);
    }

    /** The junction itself: two plates, tinted by how hot or cold their side
     *  is, and the two wire legs running between them. */
    private void scheme(GuiGraphics g) {
        int x0 = leftPos + HOT_PLATE_X;
        int x1 = leftPos + COLD_PLATE_X;
        int y = topPos + PLATE_Y;

        // Hot plate is orange above 1000 K and grey otherwise. Cold plate is blue below 300 K,
        // brown above 600 K and grey in between; for example coldK 450 gives grey.
        int hot = menu.hotK() > 1000 ? 0xffe8742e : 0xff5a6068;
        int cold = menu.coldK() < 300 ? 0xff4a90d8
                : menu.coldK() > 600 ? 0xffb0703c : 0xff5a6068;

        // Each plate gets a dark frame one pixel larger on every side, drawn first so the coloured
        // fill covers all but its border.
        g.fill(x0 - 1, y - 1, x0 + PLATE_W + 1, y + PLATE_H + 1, 0xff22262a);
        g.fill(x0, y, x0 + PLATE_W, y + PLATE_H, hot);
        g.fill(x1 - 1, y - 1, x1 + PLATE_W + 1, y + PLATE_H + 1, 0xff22262a);
        g.fill(x1, y, x1 + PLATE_W, y + PLATE_H, cold);

        // The legs: two separate wires, their own metals, no gradient between.
        int from = x0 + PLATE_W, to = x1;
        // Both legs span from the hot plate's right edge to the cold plate's left edge, with a
        // lighter one-pixel strip drawn over each leg's top row.
        g.fill(from, topPos + COPPER_Y, to, topPos + COPPER_Y + LEG_H, 0xffc0703a);
        g.fill(from, topPos + COPPER_Y, to, topPos + COPPER_Y + 1, 0xffe0986a); // highlight
        g.fill(from, topPos + CONSTANTAN_Y, to, topPos + CONSTANTAN_Y + LEG_H, 0xff9aa0a6);
        g.fill(from, topPos + CONSTANTAN_Y, to, topPos + CONSTANTAN_Y + 1, 0xffc8cdd2);
    }

    // -- foreground ---------------------------------------------------------

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Label coordinates here are panel-relative, unlike the screen-space ones in renderBg.
        super.renderLabels(g, mouseX, mouseY);

        int margin = 10;
        g.drawString(font, Component.translatable("azeotrope.thermocouple.hot", menu.hotK())
                .withStyle(ChatFormatting.GOLD), margin, 18, 0xffffff, false);
        drawChargeOnly(g, CHARGE_RIGHT_X, CHARGE_Y, menu.energy(), menu.energyCapacity());
        g.drawString(font, Component.translatable("azeotrope.thermocouple.cold", menu.coldK())
                .withStyle(ChatFormatting.AQUA), margin, 30, 0xffffff, false);
        // The difference is clamped at zero, so a cold side hotter than the hot side shows 0
        // rather than a negative value.
        g.drawString(font, Component.translatable("azeotrope.thermocouple.delta",
                Math.max(0, menu.hotK() - menu.coldK())), margin, 42, 0xff6fae88, false);

        Component out = Component.translatable("azeotrope.thermocouple.output", menu.output());
        // Midpoint of the gap between the plates; text is centred on it by subtracting half its
        // width, and y 83 sits between the copper and constantan legs.
        int mid = (HOT_PLATE_X + PLATE_W + COLD_PLATE_X) / 2;
        // The output text is brighter whenever output is positive.
        g.drawString(font, out, mid - font.width(out) / 2, 83,
                menu.output() > 0 ? 0xff9be8b4 : 0xff6fae88, false);

        Component metals = Component.translatable("azeotrope.thermocouple.metals");
        g.drawString(font, metals, mid - font.width(metals) / 2, 106, 0xff6fae88, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hints and tips are drawn after the superclass pass so they land on top of the panel.
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        // Uses the same anchor as drawChargeOnly; the gauge tips add leftPos/topPos because mouse
        // coordinates are in screen space.
        chargeTip(mouseX, mouseY, CHARGE_RIGHT_X, CHARGE_Y,
                menu.energy(), menu.energyCapacity(), 0);
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + HOT_X, topPos + GAUGE_Y,
                GAUGE_W, GAUGE_H, menu.blockEntity().hot()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + COLD_X, topPos + GAUGE_Y,
                GAUGE_W, GAUGE_H, menu.blockEntity().cold()));
    }

    @Override
    protected int[] tankColumns() { return new int[] {HOT_X, COLD_X}; }
}
