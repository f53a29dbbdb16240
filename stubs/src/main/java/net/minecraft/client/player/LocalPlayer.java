// Stand-in for Minecraft's LocalPlayer: only the members that azeotrope calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;

/** The player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public final ClientPacketListener connection;
    public float spinningEffectIntensity;
    public float oSpinningEffectIntensity;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = new ClientPacketListener(minecraft);
    }

    /** Tells the server the menu is closed, then closes it here with its screen. */
    @Override
    public void closeContainer() {
        connection.send(new ServerboundContainerClosePacket(containerMenu.containerId));
        clientSideCloseContainer();
    }

    /** The client's half of closing: back to the inventory menu, no screen (the screen's removed() ends the menu). */
    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        if (minecraft.screen != null) minecraft.setScreen(null);
    }
}
