// Stand-in for Minecraft's ClientPacketListener: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client's connection. There is no network: a packet sent to the server is handled right away on the
 * integrated server (the one the code sends is the container close).
 */
public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void send(Packet<?> packet) {
        if (packet instanceof ServerboundContainerClosePacket close) {
            MinecraftServer server = minecraft.getSingleplayerServer();
            if (server == null) return;
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                if (sp.containerMenu.containerId == close.getContainerId() && sp.containerMenu != sp.inventoryMenu) {
                    sp.closeContainer();
                }
            }
        }
    }
}
