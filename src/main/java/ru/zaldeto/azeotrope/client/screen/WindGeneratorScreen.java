/*
 * Draws the wind generator's panel, including a rotor that spins over its slot at a rate taken
 * from the block entity. renderBg blits the panel and draws an empty well when there is no rotor,
 * then spinRotor advances a screen-held angle and draws the rotor enlarged and rotated. renderSlot
 * skips slot 0's item, so only the spinning copy is seen. renderLabels prints height, wind, output
 * and charge from the menu, then centres the rotor-life line with the status line below it. angle
 * and lastNanos persist between frames of one screen instance.
 */
package ru.zaldeto.azeotrope.client.screen;

import com.mojang.math.Axis;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.block.entity.WindGeneratorBlockEntity;
import ru.zaldeto.azeotrope.item.RotorItem;
import ru.zaldeto.azeotrope.menu.WindGeneratorMenu;

/** The wind turbine. The rotor is drawn over its slot, spinning at the
 *  speed the block entity reports, and the panel reads height, wind, output
 *  and the rotor's remaining life. */
public class WindGeneratorScreen extends MachineScreen<WindGeneratorMenu> {

    /** How much larger than an item the spinning rotor is drawn. */
    private static final float ROTOR_SCALE = 2.3F;

    /**
     * y of the rotor-life line; the status line goes 9 px below it.
     */
    private static final int LIFE_Y = 106;

    private static final int CHARGE_Y = 17;
    private static final int CHARGE_RIGHT_X = 152;

    /**
     * Radians, as passed to Axis.ZP.rotation.
     */
    private float angle = 0;
    /**
     * -1 marks that no frame has been drawn yet, so the first frame only records the time.
     */
    private long lastNanos = -1;

    public WindGeneratorScreen(WindGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected String hintKey() { return "wind_generator"; }

    @Override
    protected int hintCount() { return 4; }

    @Override
    protected Component status() {
        int status = menu.status();
        // Zero means no status. Other values index STATUS through floorMod, so out-of-range or
        // negative values wrap instead of throwing; with four entries, 5 maps to 1 and -1 maps to
        // 3.
        return status == 0 ? null : Component.translatable(
                WindGeneratorBlockEntity
                        .STATUS[Math.floorMod(status,
                        WindGeneratorBlockEntity.STATUS.length)]);
    }

    @Override
    protected int statusColour() { return 0xFFB07020; }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(MachinePanel.TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        if (menu.blockEntity().rotor().isEmpty()) {
            MachinePanel.well(g, leftPos, topPos, WindGeneratorMenu.ROTOR_X, 78);
        }
        spinRotor(g);
    }

    /** The rotor slot's item is drawn by {@link #spinRotor} instead, so the
     *  slot skips it while it holds one. */
    @Override
    protected void renderSlot(GuiGraphics g, Slot slot) {
        // Slot index 0 is the one drawn over by spinRotor.
        if (slot.index == 0 && slot.hasItem()) return;
        super.renderSlot(g, slot);
    }

    private void spinRotor(GuiGraphics g) {
        ItemStack rotor = menu.blockEntity().rotor();
        long now = System.nanoTime();
        if (lastNanos > 0) {
            // Advancing by elapsed real time (in ticks, capped at five) and not
            // by frames keeps the speed the same at any framerate.
            float ticks = (now - lastNanos) / 50_000_000F;
            angle += menu.blockEntity().spin() * Math.min(ticks, 5F);
        }
        // The time is recorded even with no rotor, so a newly inserted rotor doesn't jump by the
        // whole gap.
        lastNanos = now;
        if (rotor.isEmpty()) return;

        var pose = g.pose();
        pose.pushPose();
        // Moves to the centre of the 16 px slot, rotates, then scales, and draws the item at -8,-8
        // so it spins about its own centre.
        pose.translate(leftPos + WindGeneratorMenu.ROTOR_X + 8, topPos + 78 + 8, 0);
        pose.mulPose(Axis.ZP.rotation(angle));
        pose.scale(ROTOR_SCALE, ROTOR_SCALE, 1F);
        g.renderItem(rotor, -8, -8);
        pose.popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);

        int margin = 10;
        g.drawString(font, Component.translatable("azeotrope.wind.height",
                menu.height()), margin, 18, 0xFF9BE8B4, false);
        drawChargeOnly(g, CHARGE_RIGHT_X, CHARGE_Y, menu.energy(), menu.energyCapacity());

        g.drawString(font, Component.translatable("azeotrope.wind.wind",
                menu.windPercent()), margin, 30,
                menu.windPercent() > 0 ? 0xFF9BE8B4 : 0xFF6FAE88, false);

        g.drawString(font, Component.translatable("azeotrope.wind.output",
                String.format(Locale.ROOT, "%.1f", menu.output()).replace('.', ',')), margin, 42,
                menu.output() > 0 ? 0xFFCDFAE1 : 0xFF6FAE88, false);

        var rotor = menu.blockEntity().rotor();
        // A stack with no rotor tier shows the no-rotor line. Otherwise the remaining life is in
        // hours, rounded and at least 1, so 5400 s shows 2 and the final hour shows 1 rather than
        // 0.
        Component life = RotorItem.tierOf(rotor) == null
                ? Component.translatable("azeotrope.wind.no_rotor_line")
                : Component.translatable("azeotrope.wind.rotor_life",
                Math.max(1, Math.round(
                        RotorItem.secondsLeft(rotor) / 3600F)));
        centred(g, life, LIFE_Y, 0xFF6FAE88);

        Component st = status();
        if (st != null) {
            centred(g, st, LIFE_Y + 9, statusColour());
        }
    }

    private void centred(GuiGraphics g, Component text, int y, int colour) {
        // Wraps at 188 px and centres each line within 208 px, stepping 9 px per line.
        List<FormattedCharSequence> lines = font.split(text, 188);
        for (var seq : lines) {
            g.drawString(font, seq, (208 - font.width(seq)) / 2, y, colour, false);
            y += 9;
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        // Only the charge readout has a tip on this screen.
        chargeTip(mouseX, mouseY, CHARGE_RIGHT_X, CHARGE_Y, menu.energy(), menu.energyCapacity(), 0);
    }
}
