// Stand-in for Minecraft's GuiGraphics: only the members that azeotrope calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
