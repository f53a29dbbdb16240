// Stand-in for Minecraft's ClientPacketListener: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client's connection. There is no network: a packet sent to the server is handled right away on the
 * integrated server (the one the code sends is the container close). What a server menu sends back comes in
 * through the container glue below, as the host's set-slot and set-data packets do, and so do the health and
 * the respawn.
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

    /** Glue: the health packet, the local player's health set to its server player's. */
    public void handleSetHealth(float health) {
        if (minecraft.player != null) minecraft.player.setHealth(health);
    }

    /**
     * Glue: the respawn packet. A new local player is made at the server player's place with its game mode and
     * inventory (the packets that follow) and becomes the client's player in the level;
     * ClientPlayerNetworkEvent.Clone is posted with the old and the new one.
     */
    public void handleRespawn(ServerPlayer served) {
        LocalPlayer old = minecraft.player;
        if (old == null) return;
        LocalPlayer fresh = new LocalPlayer(minecraft, minecraft.level, old.getGameProfile());
        fresh.moveTo(served.getX(), served.getY(), served.getZ(), served.getYRot(), served.getXRot());
        for (int i = 0; i < served.getInventory().getContainerSize(); i++) {
            fresh.getInventory().setItem(i, served.getInventory().getItem(i).copy());
        }
        fresh.getInventory().selected = served.getInventory().selected;
        fresh.setId(old.getId());
        fresh.handleGameMode(served.gameMode.getGameModeForPlayer(), served.getAbilities());
        minecraft.level.removeEntity(old);
        minecraft.level.addFreshEntity(fresh);
        minecraft.player = fresh;
        minecraft.gameRenderer.getMainCamera().setup(fresh);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, fresh));
    }

    /**
     * Only the container close packet has an effect here; every other packet is dropped, while the
     * game's listener sends every packet over the connection.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ServerboundContainerClosePacket close) {
            MinecraftServer server = minecraft.getSingleplayerServer();
            if (server == null || minecraft.player == null) return;
            // The sender's menu of that id closes on the server; its own inventory menu too (the grid goes back).
            ServerPlayer sp = server.getPlayerList().getPlayer(minecraft.player.getUUID());
            if (sp != null && sp.containerMenu.containerId == close.getContainerId()) sp.closeContainer();
        }
    }
}
