// Stand-in for Minecraft's ChatScreen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

public class ChatScreen {
}
