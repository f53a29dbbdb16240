package ru.zaldeto.azeotrope;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import ru.zaldeto.azeotrope.entity.ChairSeatEntity;
import ru.zaldeto.azeotrope.photo.Uploads;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Players doing things the rest of the mod reacts to: logging out, and logging in for the
 * first time.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class AzPlayerEvents {

    /** Persistent flag, so the greeting is not given again on every join. */
    private static final String FLAG = "azeotrope_welcomed";

    /** Persistent flag, so the Guidebook is given only once. */
    private static final String BOOK_FLAG = "azeotrope_book_given";

    /** Phosphor green, for what the Ostwald terminal says. */
    private static final int PHOSPHOR = 0x2fbf71;

    /** Dimmer green; lines in this colour are also italic. */
    private static final int PHOSPHOR_DIM = 0x1b4a31;

    private AzPlayerEvents() {}

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Get off a chair seat before leaving.
        if (player.getVehicle() instanceof ChairSeatEntity) player.stopRiding();
        // Runs on every logout, not only for seated players.
        Uploads.forget(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // The book is not part of the storyline, so it is given even when OSTWALD is
        // switched off.
        giveBook(player);
        if (!AzConfig.OSTWALD_ENABLED.get()) return;

        // Stored under PlayerPersisted, which the platform carries over death and respawn, so a
        // respawn does not repeat the greeting.
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.getCompound("PlayerPersisted");
        if (persisted.getBoolean(FLAG)) return;
        // The flag is set before the messages go out, so each player gets the greeting only once.
        persisted.putBoolean(FLAG, true);
        // Put back under PlayerPersisted so the flag set above stays in the player's data.
        root.put("PlayerPersisted", persisted);

        send(player, "azeotrope.welcome.carrier", PHOSPHOR_DIM);
        // The same line is sent twice with different arguments, so the order of these calls is the
        // order of the greeting.
        send(player, "azeotrope.welcome.beacon", PHOSPHOR, 44517);
        send(player, "azeotrope.welcome.beacon", PHOSPHOR, 44518);
        send(player, "azeotrope.welcome.sensor", PHOSPHOR);
        send(player, "azeotrope.welcome.count", PHOSPHOR);
        send(player, "azeotrope.welcome.blind", PHOSPHOR_DIM);
    }

    /**
     * Gives the Guidebook once.
     *
     * <p>Kept separate from the welcome above: that one belongs to the storyline, and the
     * book has to reach sandbox players too.</p>
     */
    private static void giveBook(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.getCompound("PlayerPersisted");
        // This flag is separate from FLAG, so turning OSTWALD on later still gives the greeting
        // even though the book was already handed out.
        if (persisted.getBoolean(BOOK_FLAG)) return;
        persisted.putBoolean(BOOK_FLAG, true);
        root.put("PlayerPersisted", persisted);

        ItemStack book = new ItemStack(AzItems.GUIDEBOOK.get());
        // A full inventory must not eat the book: it lands at the player's feet instead.
        if (!player.getInventory().add(book)) player.drop(book, false);
    }

    private static void send(ServerPlayer player, String key, int color, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args)
                .withStyle(s -> s.withColor(TextColor.fromRgb(color))
                        // The dim colour is also italic.
                        .withItalic(color == PHOSPHOR_DIM)));
    }
}
