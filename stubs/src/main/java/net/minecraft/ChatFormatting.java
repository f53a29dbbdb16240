// Stand-in for Minecraft's ChatFormatting: only the members that azeotrope calls.
package net.minecraft;

public class ChatFormatting {
}
