// Stand-in for NeoForge's IItemDecorator: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Draws something over an item in a slot; true when it changed the render state. */
@FunctionalInterface
public interface IItemDecorator {
    boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset);
}
