// Stand-in for Minecraft's ClientGamePacketListener: only the members that azeotrope calls.
package net.minecraft.network.protocol.game;

public class ClientGamePacketListener {
}
