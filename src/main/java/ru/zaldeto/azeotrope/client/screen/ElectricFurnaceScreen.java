/*
 * Draws the electric furnace's window: the process texture, the machine shape and progress arrow,
 * the charge and cycle labels, a status line, hints and a charge tooltip, all through helpers
 * inherited from MachineScreen. Whether the block entity has a rack decides four things: the extra
 * band width, whether the upgrade slots are drawn, and which hint key and hint count are used. The
 * constructor adds the band width to imageWidth.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.menu.ElectricFurnaceMenu;

/**
 * The electric furnace's screen. With a rack, the window grows by the upgrade band and shows
 * the upgrade slots, and the hints switch to the lab furnace's.
 */
public class ElectricFurnaceScreen extends MachineScreen<ElectricFurnaceMenu> {
    private static final ResourceLocation TEXTURE = Azeotrope.id("textures/gui/process.png");

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The band is added here only, so the rack check at construction sets the window width: 26
        // px wider with a rack, unchanged without.
        imageWidth += bandWidth();
    }

    @Override
    protected int bandWidth() {
        return menu.blockEntity().hasRack() ? 26 : 0;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, windowWidth(), imageHeight);
        MachinePanel.shape(graphics, leftPos, topPos, ElectricFurnaceMenu.LAYOUT);
        MachinePanel.arrow(graphics, leftPos, topPos, ElectricFurnaceMenu.LAYOUT,
                menu.progressPixels(24));
        if (menu.blockEntity().hasRack()) {
            MachinePanel.upgrades(graphics, leftPos, topPos, 4);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        drawCharge(graphics, 17, menu.energy(), menu.energyCapacity());
        drawCycle(graphics, 10, 32, menu.totalTicks());
    }

    @Override
    protected Component status() {
        String key = menu.haltKey();
        // An empty halt key means the furnace is running, so the status shows the progress asked
        // for at 100 rather than at the arrow's 24; otherwise the halt key is translated as the
        // message.
        return key.isEmpty()
                ? Component.translatable("azeotrope.furnace.running", menu.progressPixels(100))
                : Component.translatable(key);
    }

    @Override
    protected int statusColour() {
        // Green while no halt key is set, amber otherwise, following the same test as status().
        return menu.haltKey().isEmpty() ? 0xFF2F8F52 : 0xFFB07020;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Hints and tooltips come after super.render so they are drawn over the panel, slots and
        // labels.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawHints(graphics);
        renderTips(graphics, mouseX, mouseY);
    }

    @Override
    protected String hintKey() {
        return menu.blockEntity().hasRack() ? "lab_furnace" : "electric_furnace";
    }

    @Override
    protected int hintCount() {
        return menu.blockEntity().hasRack() ? 5 : 4;
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        // The y of 17 matches drawCharge in renderLabels, so the tooltip lines up with the drawn
        // charge line.
        chargeTip(mouseX, mouseY, 17, menu.energy(), menu.energyCapacity(),
                menu.blockEntity().draw());
    }
}
