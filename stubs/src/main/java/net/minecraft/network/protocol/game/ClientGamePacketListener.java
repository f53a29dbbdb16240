// Stand-in for Minecraft's ClientGamePacketListener: only the members that azeotrope calls.
package net.minecraft.network.protocol.game;

/** The client side of the game connection (only a type argument of Packet here). */
public interface ClientGamePacketListener {
}
