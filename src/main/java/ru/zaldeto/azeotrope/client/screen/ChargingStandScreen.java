/*
 * Extends the shared machine screen for the charging stand. It draws one tool well and four armour
 * wells, a transfer-rate line and a charge gauge, all from values the menu provides. Whether the
 * host has a charge rack decides four things together: the extra 26 pixels of band width, the
 * drawn module band, the modules caption and a fourth hint line. The rack is looked up through
 * menu.host() on each call rather than stored.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.energy.ChargeHost;
import ru.zaldeto.azeotrope.menu.ChargingStandMenu;

/**
 * The Charging Stand's window: one charge readout, a tool cell, four armour
 * cells, and — with a charge rack — the module band.
 */
public class ChargingStandScreen extends MachineScreen<ChargingStandMenu> {

    private static final int CHARGE_Y = 104;

    public ChargingStandScreen(ChargingStandMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The band width is added after super's constructor has stored the menu, because bandWidth
        // reads it.
        imageWidth += bandWidth();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The backdrop width comes from windowWidth() in the base screen, not from imageWidth,
        // which the constructor widened by the band.
        g.blit(MachinePanel.TEXTURE, leftPos, topPos, 0, 0, windowWidth(), imageHeight);

        MachinePanel.well(g, leftPos, topPos, 24, 78);
        // Armour wells are 20 pixels apart from x 100 to x 160, and the armour caption is centred
        // on x 138.
        for (int i = 0; i < 4; i++) {
            MachinePanel.well(g, leftPos, topPos, 100 + i * 20, 78);
        }

        if (menu.host().chargeRack() != null) {
            MachinePanel.upgrades(g, leftPos, topPos, 4);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);

        ChargeHost host = menu.host();

        // menu.rate() is per tick. perSecond multiplies it by 20, so a rate of 5 reads as 100.
        g.drawString(font, Component.translatable("azeotrope.stand.rate", perSecond(menu.rate())),
                10, 18, 0xFFCDFAE1, false);

        Component tool = Component.translatable("azeotrope.stand.tool");
        g.drawString(font, tool, 32 - font.width(tool) / 2, 67, 0xFF6FAE88, false);
        Component armour = Component.translatable("azeotrope.stand.armour");
        g.drawString(font, armour, 138 - font.width(armour) / 2, 67, 0xFF6FAE88, false);

        drawCharge(g, CHARGE_Y, menu.energy(), menu.capacity());

        // The modules caption is drawn only when a rack is present, the same test that draws the
        // band in renderBg.
        if (host.chargeRack() == null) {
            return;
        }
        g.drawString(font, Component.translatable("azeotrope.stand.modules"),
                10, 30, 0xFF6FAE88, false);
    }

    private static int perSecond(int tick) {
        return tick * 20;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        chargeTip(mouseX, mouseY, CHARGE_Y, menu.energy(), menu.capacity(), menu.rate());
    }

    /** Extra width for the module band, only with a charge rack. */
    @Override
    protected int bandWidth() {
        return menu.host().chargeRack() == null ? 0 : 26;
    }

    @Override
    protected Component status() {
        String key = menu.host().chargeHintKey();
        // Any stored energy above zero counts as ready. The host's hint key picks which set of
        // messages is used.
        return menu.energy() > 0
                ? Component.translatable("azeotrope." + key + ".ready")
                : Component.translatable("azeotrope." + key + ".no_power");
    }

    @Override
    protected int statusColour() {
        return menu.energy() > 0 ? 0xFF2F8F52 : 0xFFB07020;
    }

    @Override
    protected String hintKey() {
        return menu.host().chargeHintKey();
    }

    @Override
    protected int hintCount() {
        // The hint count uses the same rack test as bandWidth, so the hints and the band change
        // together.
        return menu.host().chargeRack() == null ? 3 : 4;
    }
}
