// Stand-in for Minecraft's LocalPlayer: only the members that azeotrope calls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

/** The player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public final ClientPacketListener connection;
    public float spinningEffectIntensity;
    public float oSpinningEffectIntensity;
    /** What the client's chat and action bar were given, in order (the launcher prints it). */
    public final List<Component> chatLog = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = new ClientPacketListener(minecraft);
    }

    /** A message shown on this client only: in the chat, or (actionBar) above the hotbar. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        chatLog.add(message);
    }

    /** Glue: the host's game event and abilities packets: the server player's game mode and abilities. */
    public void handleGameMode(GameType mode, Abilities abilities) {
        gameMode = mode;
        getAbilities().invulnerable = abilities.invulnerable;
        getAbilities().flying = abilities.flying;
        getAbilities().mayfly = abilities.mayfly;
        getAbilities().instabuild = abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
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
