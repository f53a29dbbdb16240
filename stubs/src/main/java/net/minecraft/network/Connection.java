// Stand-in for Minecraft's Connection: only the members that azeotrope calls.
package net.minecraft.network;

public class Connection {
}
