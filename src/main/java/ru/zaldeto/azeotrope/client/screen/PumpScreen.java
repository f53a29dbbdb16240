/*
 * Draws the pump's window on the client from a PumpMenu: the texture background, four text lines
 * read from the menu's synced data, two side buttons, and the status and hint hooks of
 * MachineScreen. Pressing a button only sends its id to the server. The shown sides change only
 * after the block entity cycles them and the new values sync back into the menu.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.menu.PumpMenu;

/**
 * Экран насоса: кнопки выбора входной/выходной стороны, мощность, счётчик перекачки
 * и подсказки.
 */
public class PumpScreen extends MachineScreen<PumpMenu> {
    private static final ResourceLocation TEXTURE = Azeotrope.id("textures/gui/pump.png");

    /**
     * The size matches the slot layout in PumpMenu: the hotbar row starts at y 183 with 18 px
     * spacing, so it ends near 204. The inventory label at 113 sits just above the first inventory
     * row at 125.
     */
    public PumpScreen(PumpMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 204;
        this.inventoryLabelY = 113;
    }

    @Override
    protected void init() {
        // super.init() must run first because it sets leftPos and topPos, which the button bounds
        // are offset from.
        super.init();
        // The two 60x18 buttons stack at y 71 and 90, leaving one pixel between them. Their ids
        // are the menu's constants, so clickMenuButton knows which side to cycle.
        addRenderableWidget(Button.builder(Component.translatable("azeotrope.gui.pump_in"), b -> click(PumpMenu.BUTTON_INPUT))
                .bounds(leftPos + 104, topPos + 71, 60, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("azeotrope.gui.pump_out"), b -> click(PumpMenu.BUTTON_OUTPUT))
                .bounds(leftPos + 104, topPos + 90, 60, 18).build());
    }

    /**
     * Sends the id through the game mode, which runs clickMenuButton on the server copy of the
     * menu. The null checks skip the send when there is no client game mode.
     */
    private void click(int id) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // The four lines sit 11 pixels apart starting at y 18. Sides use the direction's
        // serialized name, so EAST gives the key azeotrope.dir.east.
        graphics.drawString(font,
                Component.translatable("azeotrope.pump.from",
                        Component.translatable("azeotrope.dir." + menu.input().getSerializedName())).withStyle(ChatFormatting.AQUA),
                8, 18, 0xFFFFFF, false);
        graphics.drawString(font,
                Component.translatable("azeotrope.pump.to",
                        Component.translatable("azeotrope.dir." + menu.output().getSerializedName())).withStyle(ChatFormatting.GOLD),
                8, 29, 0xFFFFFF, false);
        graphics.drawString(font, Component.translatable("azeotrope.pump.power", menu.energy()).withStyle(ChatFormatting.GRAY),
                8, 40, 0xFFFFFF, false);
        graphics.drawString(font, Component.translatable("azeotrope.pump.moved", menu.moved()).withStyle(ChatFormatting.GRAY),
                8, 51, 0xFFFFFF, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Hints are drawn after the base render and tooltips last, so a hovered tooltip ends up
        // above everything else.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawHints(graphics);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected Component status() {
        // Equal input and output sides get the same_side message; any other pair reads as ready.
        return menu.input() == menu.output()
                ? Component.translatable("azeotrope.pump.same_side") : Component.translatable("azeotrope.pump.ready");
    }

    @Override
    protected int statusColour() {
        // Uses the same input-equals-output test as status, so the text and its colour always
        // agree.
        return menu.input() == menu.output() ? 0xFFB03030 : 0xFF2F8F52;
    }

    @Override
    protected String hintKey() { return "pump"; }

    @Override
    protected int hintCount() { return 4; }
}
