// Stand-in for Minecraft's Screen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

public class Screen {
}
