// Stand-in for Minecraft's ClientPacketListener: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's connection. There is no network: a packet sent to the server is handled right away on the
 * integrated server (the one the code sends is the container close). What a server menu sends back comes in
 * through the container glue below, as the host's set-slot and set-data packets do.
 */
public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Glue: a server menu's slot changed (container 0 is the player's own inventory menu). */
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        Player player = minecraft.player;
        if (player == null) return;
        if (containerId == 0) {
            player.inventoryMenu.setItem(slot, 0, stack.copy());
        } else if (containerId == player.containerMenu.containerId) {
            player.containerMenu.setItem(slot, 0, stack.copy());
        }
    }

    /** Glue: the stack on the server menu's cursor changed. */
    public void handleContainerSetCarried(ItemStack stack) {
        if (minecraft.player != null) minecraft.player.containerMenu.setCarried(stack.copy());
    }

    /** Glue: a server menu's synced field changed. */
    public void handleContainerSetData(int containerId, int id, int value) {
        Player player = minecraft.player;
        if (player != null && containerId == player.containerMenu.containerId) {
            player.containerMenu.setData(id, value);
        }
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
