// Stand-in for Minecraft's FormattedText: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class FormattedText {
}
