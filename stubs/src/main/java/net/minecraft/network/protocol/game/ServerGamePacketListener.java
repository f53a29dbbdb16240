// Stand-in for Minecraft's ServerGamePacketListener: only the members that azeotrope calls.
package net.minecraft.network.protocol.game;

/** The server side of the game connection (only a type argument of Packet here). */
public interface ServerGamePacketListener {
}
