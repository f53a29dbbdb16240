// Stand-in for Minecraft's Button: only the members that azeotrope calls.
package net.minecraft.client.gui.components;

public class Button {
}
