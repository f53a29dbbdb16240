// Stand-in for Minecraft's Tooltip: only the members that azeotrope calls.
package net.minecraft.client.gui.components;

public class Tooltip {
}
