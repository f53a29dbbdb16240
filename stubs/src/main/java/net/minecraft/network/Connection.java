// Stand-in for Minecraft's Connection: only the members that azeotrope calls.
package net.minecraft.network;

/** A network connection (only a parameter type here: the stand-in hands packets over in-process). */
public class Connection {
}
