// Stand-in for Minecraft's Component: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class Component {
}
