// Stand-in for Minecraft's CreativeModeInventoryScreen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens.inventory;

public class CreativeModeInventoryScreen {
}
