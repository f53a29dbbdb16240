// Stand-in for Minecraft's TextColor: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class TextColor {
}
