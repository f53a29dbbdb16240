// Stand-in for Minecraft's ConfirmLinkScreen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

public class ConfirmLinkScreen {
}
