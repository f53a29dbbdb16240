/*
 * Shows the chiller's two liquid tanks, its energy buffer and how many reactors share its line,
 * from values the menu provides. The tank tooltips are the exception: they read the block entity's
 * liquid handlers. renderBg draws the tank frames and fill bars, renderLabels draws the amounts,
 * charge and load text, and gaugeTips adds hover tooltips for the charge and both tanks. status()
 * reports the first problem it finds, or null when one reactor is on the line and both liquids are
 * present.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.menu.ChillerMenu;

/**
 * The chiller's window: the ammonia and brine tanks, the charge buffer, and a
 * line-load readout.
 */
public class ChillerScreen extends MachineScreen<ChillerMenu> {

    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    private static final int AMMONIA_COLOUR = 0xFFD6E8DC;
    private static final int BRINE_COLOUR = 0xFFBFD6D8;

    /**
     * The tank columns come from MachineLayout's first tank pair. tankColumns returns the same two
     * values to the base screen.
     */
    private static final int AMMONIA_X = MachineLayout.tankLeft(0);
    private static final int BRINE_X = MachineLayout.tankRight(0);
    private static final int GAUGE_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;

    private static final int CHARGE_Y = 29;

    public ChillerScreen(ChillerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected String hintKey() {
        return "chiller";
    }

    @Override
    protected int hintCount() {
        return 4;
    }

    /** Checked in order: no line, no ammonia, no brine, shared line. */
    @Override
    protected Component status() {
        // The order of checks matters. With no reactor on the line the later checks are never
        // reached, so empty tanks still read as no_line until a reactor connects.
        if (menu.reactors() == 0) {
            return Component.translatable("azeotrope.chiller.status.no_line");
        }
        if (menu.ammonia() <= 0) {
            return Component.translatable("azeotrope.chiller.status.no_ammonia");
        }
        if (menu.brine() <= 0) {
            return Component.translatable("azeotrope.chiller.status.no_brine");
        }
        if (menu.reactors() > 1) {
            return Component.translatable("azeotrope.chiller.status.shared", menu.reactors());
        }
        // Null is the normal case: one reactor and both liquids present.
        return null;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        MachinePanel.tank(g, leftPos, topPos, AMMONIA_X);
        MachinePanel.tank(g, leftPos, topPos, BRINE_X);
        // Fill bars are drawn after the tank frames so they sit on top of them.
        bar(g, leftPos + AMMONIA_X, topPos + GAUGE_Y, GAUGE_W, menu.ammonia(), AMMONIA_COLOUR);
        bar(g, leftPos + BRINE_X, topPos + GAUGE_Y, GAUGE_W, menu.brine(), BRINE_COLOUR);
    }

    /** Fills from the bottom against a tank of 8000, with a light top edge. */
    private void bar(GuiGraphics g, int x, int y, int w, int amount, int colour) {
        // An empty tank draws nothing, not even the one-pixel minimum below.
        if (amount <= 0) {
            return;
        }
        // Height scales against 8000 using integer division, with a minimum of one pixel so a
        // trace amount still shows. For example, 100 gives 54 * 100 / 8000 = 0, which is raised to
        // 1, and 4000 gives 27.
        int filled = Math.max(1, GAUGE_H * amount / 8000);
        g.fill(x, y + GAUGE_H - filled, x + w, y + GAUGE_H, colour);
        // A translucent white row on top of the fill marks the liquid's surface.
        g.fill(x, y + GAUGE_H - filled, x + w, y + GAUGE_H - filled + 1, 0x66FFFFFF);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);

        // 8000 is shown as the capacity next to each amount, the same figure bar scales against.
        g.drawString(font, Component.translatable("azeotrope.chiller.ammonia",
                menu.ammonia(), 8000), 10, 18, 0xFF9BE8B4, false);
        g.drawString(font, Component.translatable("azeotrope.chiller.brine",
                menu.brine(), 8000), 106, 18, 0xFF9BE8B4, false);

        drawCharge(g, CHARGE_Y, menu.energy(), menu.energyCapacity());

        // The load line turns amber when more than one reactor shares the line, the same condition
        // as the shared status.
        centre(g, Component.translatable("azeotrope.chiller.load", menu.load(), menu.reactors()),
                78, menu.reactors() > 1 ? 0xFFD8A03C : 0xFF6FAE88);
        centre(g, Component.translatable("azeotrope.chiller.caption"), 92, 0xFF6FAE88);
    }

    /** Centred on the window width. */
    private void centre(GuiGraphics g, Component text, int y, int colour) {
        // Label coordinates are relative to the window's left edge, so half the spare width
        // centres the text.
        g.drawString(font, text, (windowWidth() - font.width(text)) / 2, y, colour, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        chargeTip(mouseX, mouseY, CHARGE_Y, menu.energy(), menu.energyCapacity(), 0);
        // The liquid handlers live on the loaded block entity, not on the menu.
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + AMMONIA_X, topPos + GAUGE_Y,
                GAUGE_W, GAUGE_H, menu.blockEntity().ammonia()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + BRINE_X, topPos + GAUGE_Y,
                GAUGE_W, GAUGE_H, menu.blockEntity().brine()));
    }

    @Override
    protected int[] tankColumns() {
        return new int[] { AMMONIA_X, BRINE_X };
    }
}
