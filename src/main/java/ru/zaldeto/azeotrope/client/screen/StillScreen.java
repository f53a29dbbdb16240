/*
 * Client screen for the still. It draws three fluid gauges labelled feed, head and tail inside
 * their tank frames, along with the progress arrow, the temperature and cycle labels, and a
 * no-heat notice. Tank contents are read straight from the menu's block entity, both for drawing
 * and for tooltips. tankColumns gives the base screen the same three x columns the gauges use. The
 * status text is the translated halt key, or a running message when the key is empty.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.StillBlockEntity;
import ru.zaldeto.azeotrope.menu.StillMenu;

public class StillScreen extends MachineScreen<StillMenu> {

    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    private static final int FEED_X = MachineLayout.tankLeft(0);
    private static final int HEAD_X = MachineLayout.tankRight(1);
    private static final int TAIL_X = MachineLayout.tankRight(0);
    private static final int FEED_Y = 60;
    private static final int HEAD_Y = 60;
    private static final int TAIL_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;
    /**
     * The layout is used only to place the progress arrow.
     */
    private static final MachineLayout LAYOUT = new MachineLayout(0, 1, true, true);
    public StillScreen(StillMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The tank frames are drawn first, so the fluid gauges rendered next appear on top of
        // them.
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        MachinePanel.tank(g, leftPos, topPos, FEED_X);
        MachinePanel.tank(g, leftPos, topPos, HEAD_X);
        MachinePanel.tank(g, leftPos, topPos, TAIL_X);

        StillBlockEntity be = menu.blockEntity();
        FluidGauge.render(g, leftPos + FEED_X, topPos + FEED_Y, GAUGE_W, GAUGE_H, be.feed());
        FluidGauge.render(g, leftPos + HEAD_X, topPos + HEAD_Y, GAUGE_W, GAUGE_H, be.head());
        FluidGauge.render(g, leftPos + TAIL_X, topPos + TAIL_Y, GAUGE_W, GAUGE_H, be.tail());

        MachinePanel.arrow(g, leftPos, topPos, LAYOUT, menu.progressPixels(24));
    }


    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        g.drawString(font, Component.translatable("azeotrope.gui.temperature", menu.temperature())
                        .withStyle(ChatFormatting.GOLD),
                10, 18, 0xFFFFFF, false);
        drawCycle(g, 106, 18, menu.totalTicks());


        over(g, Component.translatable("azeotrope.gui.feed"), FEED_X);
        over(g, Component.translatable("azeotrope.gui.head"), HEAD_X);
        over(g, Component.translatable("azeotrope.gui.tail"), TAIL_X);

        // The notice appears when the temperature reading is 293 or lower.
        if (menu.temperature() <= 293) {
            g.drawString(font, Component.translatable("azeotrope.gui.no_heat"),
                    10, 30, 0xFF6FAE88, false);
        }
    }

    /**
     * Centres a label over an 18-px gauge at y 49, above the gauges that start at 60. A 24-px
     * label over a gauge at x 30 starts at 30 + 9 − 12 = 27.
     */
    private void over(GuiGraphics g, Component text, int gaugeX) {
        g.drawString(font, text, gaugeX + GAUGE_W / 2 - font.width(text) / 2, 49, 0xFF6FAE88, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected Component status() {
        String halt = menu.haltKey();
        return halt.isEmpty()
                ? Component.translatable("azeotrope.still.running", 0)
                : Component.translatable(halt);
    }

    @Override
    protected int statusColour() {
        return menu.haltKey().isEmpty() ? 0xFF2F8F52 : 0xFFB07020;
    }

    @Override
    protected String hintKey() {
        return "still";
    }

    @Override
    protected int hintCount() {
        return 4;
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        StillBlockEntity be = menu.blockEntity();
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + FEED_X, topPos + FEED_Y, GAUGE_W, GAUGE_H, be.feed()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + HEAD_X, topPos + HEAD_Y, GAUGE_W, GAUGE_H, be.head()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + TAIL_X, topPos + TAIL_Y, GAUGE_W, GAUGE_H, be.tail()));
    }

    @Override
    protected int[] tankColumns() {
        // The columns are in the same order as the gauges: feed, head, tail.
        return new int[]{FEED_X, HEAD_X, TAIL_X};
    }
}
