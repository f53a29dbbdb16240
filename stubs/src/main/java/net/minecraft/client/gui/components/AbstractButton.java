// Stand-in for Minecraft's AbstractButton: only the members that azeotrope calls.
package net.minecraft.client.gui.components;

public class AbstractButton {
}
