/*
 * Container screen for the canner that draws a 176×204 panel texture and a fluid gauge for the
 * block entity's tank, then adds the tank text and slot captions. On top of the base render it
 * adds hints, item tooltips and the gauge tooltip. renderBg and render share the gauge constants,
 * so the hover area matches the drawn bar. The overridden hooks supply the status text, its colour
 * and the hint settings.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.menu.CannerMenu;

public class CannerScreen extends MachineScreen<CannerMenu>
{
	private static final ResourceLocation TEXTURE = Azeotrope.id("textures/gui/canner.png");

	/**
	 * The gauge rectangle is given relative to the panel's top-left corner, and leftPos/topPos are
	 * added at each use.
	 */
	private static final int GAUGE_X = 12, GAUGE_Y = 71, GAUGE_W = 16, GAUGE_H = 36;

	public CannerScreen(CannerMenu menu, Inventory inv, Component title)
	{
		super(menu, inv, title);
		this.imageWidth = 176;
		this.imageHeight = 204;
		this.inventoryLabelY = 113;
	}

	@Override
	protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY)
	{
		g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
		FluidGauge.render(g, leftPos + GAUGE_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, menu.blockEntity().tank());
	}

	@Override
	protected void renderLabels(GuiGraphics g, int mouseX, int mouseY)
	{
		super.renderLabels(g, mouseX, mouseY);
		FluidTank tank = menu.blockEntity().tank();
		FluidStack held = tank.getFluid();
		// An empty tank shows a single line with the capacity; otherwise the fluid name is shown,
		// with amount over capacity on a second line at y 29.
		if (held.isEmpty())
			g.drawString(font, Component.translatable("azeotrope.gui.tank_empty", tank.getCapacity()),
				8, 18, 0xFF6FAE88, false);
		else
		{
			g.drawString(font, held.getHoverName(), 8, 18, 0xFFCDFAE1, false);
			g.drawString(font, Component.translatable("azeotrope.gui.tank_amount", held.getAmount(), tank.getCapacity()),
				8, 29, 0xFF6FAE88, false);
		}
		over(g, Component.translatable("azeotrope.gui.canner_in"), 54);
		over(g, Component.translatable("azeotrope.gui.canner_out"), 116);
	}

	private void over(GuiGraphics g, Component text, int slotX)
	{
		// This centres the caption on a 16-pixel slot whose centre is slotX + 8; for example, a
		// 30-pixel caption over slotX 54 starts at 54 + 8 − 15 = 47.
		g.drawString(font, text, slotX + 8 - font.width(text) / 2, 62, 0xFF6FAE88, false);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick)
	{
		super.render(g, mouseX, mouseY, partialTick);
		drawHints(g);
		renderTooltip(g, mouseX, mouseY);
		// The gauge tooltip is drawn last, so it is painted over everything rendered before it.
		FluidGauge.tooltip(g, mouseX, mouseY, leftPos + GAUGE_X, topPos + GAUGE_Y, GAUGE_W, GAUGE_H, menu.blockEntity().tank());
	}

	@Override
	protected Component status()
	{
		return Component.translatable("azeotrope.gui.canner_note");
	}

	@Override
	protected int statusColour()
	{
		return 0xFF6FAE88;
	}

	@Override
	protected String hintKey()
	{
		return "canner";
	}

	@Override
	protected int hintCount()
	{
		return 3;
	}
}
