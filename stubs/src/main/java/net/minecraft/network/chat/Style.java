// Stand-in for Minecraft's Style: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class Style {
}
