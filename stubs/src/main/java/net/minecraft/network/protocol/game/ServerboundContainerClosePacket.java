// Stand-in for Minecraft's ServerboundContainerClosePacket: only the members that azeotrope calls.
package net.minecraft.network.protocol.game;

public class ServerboundContainerClosePacket {
}
