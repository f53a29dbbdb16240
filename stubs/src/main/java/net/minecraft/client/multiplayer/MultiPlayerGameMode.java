// Stand-in for Minecraft's MultiPlayerGameMode: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The client's side of player actions. Without a connection, inventory clicks are applied to the local
 * player's open menu, and menu buttons are also handed to the integrated server's player whose open menu
 * has the same container id (what the button packet would have done). Attacks and uses are done by the
 * integrated server's player of the same profile (what their packets would have done).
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

    /** The local player hits the entity: the server's player hits the server's entity of that id. */
    public void attack(Player player, Entity target) {
        ServerPlayer sp = serverPlayer(player);
        Entity served = sp != null ? sp.serverLevel().getEntity(target.getId()) : null;
        if (served != null) sp.attack(served);
    }

    /** A right click on a block, done by the server's player. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ServerPlayer sp = serverPlayer(player);
        if (sp == null) return InteractionResult.PASS;
        return sp.gameMode.useItemOn(sp, sp.level(), sp.getItemInHand(hand), hand, hit);
    }

    /** A right click with the hand's item at nothing, done by the server's player. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ServerPlayer sp = serverPlayer(player);
        if (sp == null) return InteractionResult.PASS;
        return sp.gameMode.useItem(sp, sp.level(), sp.getItemInHand(hand), hand);
    }

    private ServerPlayer serverPlayer(Player player) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        return server != null ? server.getPlayerList().getPlayer(player.getUUID()) : null;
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
