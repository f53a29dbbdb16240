// Stand-in for Minecraft's MultiPlayerGameMode: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/**
 * The client's side of player actions. Without a connection, inventory clicks are applied to the local
 * player's open menu, and menu buttons are also handed to the integrated server's player whose open menu
 * has the same container id (what the button packet would have done).
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private boolean destroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isDestroying() {
        return destroying;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return;
        menu.clicked(slotId, button, type, player);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId) {
            minecraft.player.containerMenu.clickMenuButton(minecraft.player, buttonId);
        }
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) return;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            if (sp.containerMenu.containerId == containerId && sp.containerMenu.stillValid(sp)) {
                sp.containerMenu.clickMenuButton(sp, buttonId);
                sp.containerMenu.broadcastChanges();
            }
        }
    }
}
