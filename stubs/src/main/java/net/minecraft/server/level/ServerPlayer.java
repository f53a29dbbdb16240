// Stand-in for Minecraft's ServerPlayer: only the members that azeotrope calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The player on the server. What it is sent (system messages, client messages) is recorded in
 * {@link #chatLog} for the launcher to print.
 */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** Every message sent to this player, in order. */
    public final List<Component> chatLog = new ArrayList<>();
    private int containerCounter;
    private float lastSentHealth = -1.0f;
    // What the host's connection does with a menu's changes: the integrated client's player (this one) gets them.
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            LocalPlayer client = client();
            if (client != null) client.connection.handleContainerSetSlot(menu.containerId, slot, stack);
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            LocalPlayer client = client();
            if (client != null) client.connection.handleContainerSetCarried(stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            LocalPlayer client = client();
            if (client != null) client.connection.handleContainerSetData(menu.containerId, id, value);
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0f, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** Launcher glue: a command source that runs as this player, answering into its chat log. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, serverLevel(), server.getProfilePermissions(getGameProfile()), server, this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        chatLog.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        chatLog.add(message);
    }

    /**
     * The open menu sends what changed to the client each tick, and so does the health, as the host's player
     * tick does.
     */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        sendHealth();
    }

    // The health packet: the integrated client's player takes a changed health.
    private void sendHealth() {
        LocalPlayer client = client();
        if (client != null && getHealth() != lastSentHealth) {
            lastSentHealth = getHealth();
            client.connection.handleSetHealth(lastSentHealth);
        }
    }

    /** The player's own menu starts sending to the client (the host does this when the player joins). */
    public void initInventoryMenu() {
        inventoryMenu.setSynchronizer(containerSynchronizer);
    }

    @Nullable
    private LocalPlayer client() {
        if (!FMLEnvironment.dist.isClient()) return null;
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(getUUID()) ? local : null;
    }

    /**
     * Puts the player in the game mode (its abilities follow; a spectator stops riding); the client's player gets
     * the mode and abilities, as the host's game event and abilities packets carry them. False when already in it.
     */
    public boolean setGameMode(GameType mode) {
        // No PlayerChangeGameModeEvent is posted first, so listeners cannot veto or change the
        // mode as they can in the game.
        if (!gameMode.changeGameModeForPlayer(mode)) return false;
        if (mode == GameType.SPECTATOR) stopRiding();
        LocalPlayer client = client();
        if (client != null) client.handleGameMode(mode, getAbilities());
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /**
     * Plays nothing; the game's ServerPlayer sends the sound to this player's client.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        stopRiding();
        if (level != level()) {
            serverLevel().removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            setLevel(level);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    /**
     * Launcher glue: a dead player comes back at the world spawn with full health and no effects,
     * and PlayerEvent.PlayerRespawnEvent is posted. The integrated client first gets the health not sent yet
     * (its death), then the respawn packet.
     */
    public void respawn() {
        sendHealth();
        ServerLevel spawnLevel = server.overworld();
        if (spawnLevel != level()) {
            teleportTo(spawnLevel, 0, 0, 0, 0, 0);
        }
        BlockPos spawn = spawnLevel.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0f, 0.0f);
        // The same object lives on; in the game a respawn makes a new ServerPlayer.
        revive();
        LocalPlayer client = client();
        if (client != null) client.connection.handleRespawn(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }

    /** Creates the server side of the menu, writes its extra data, and makes it the open menu. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // The game also tells a spectator here that it cannot open the container.
        if (menu == null) {
            return OptionalInt.empty();
        }
        // The host sends this to the client, whose menu constructor reads it back.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraData.accept(buf);
        this.containerMenu = menu;
        if (FMLEnvironment.dist.isClient()) {
            // The integrated client gets the open-screen packet with these bytes.
            MenuScreens.openFromServer(getUUID(), menu.getType(), containerCounter, provider.getDisplayName(), buf);
        }
        buf.release();
        // Unlike the game, no PlayerContainerEvent.Open is posted.
        menu.setSynchronizer(containerSynchronizer);
        return OptionalInt.of(containerCounter);
    }
}
