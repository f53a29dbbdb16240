/*
 * Each test starts a fresh game, whose player has just logged in for the first time, and checks
 * the guidebook count and the chat lines that login produced. It then clears the inventory and
 * posts a logout and a login event straight to the NeoForge bus, and checks that the second login
 * adds no book and no chat line. It also checks that the welcomed flag is stored under
 * PlayerPersisted.
 */
package ru.zaldeto.azeotrope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;

/** A player's first login: the guidebook and Ostwald's greeting, once; later logins give neither again. */
class AzPlayerEventsTest {
    private Launcher game;

    /**
     * A new game per test, so no test sees a player who was already welcomed by another.
     */
    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Only the main items list is summed, so a book in armour or offhand slots would not count.
     */
    private static int books(ServerPlayer player) {
        return player.getInventory().items.stream().filter(s -> s.is(AzItems.GUIDEBOOK.get()))
                .mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void firstLoginGivesTheBookAndTheGreetingOnce() {
        ServerPlayer player = game.player();
        assertEquals(1, books(player));
        // The expected strings show each message as its translation key, with any arguments in
        // parentheses; the list is compared in order.
        List<String> greeting = player.chatLog.stream().map(c -> c.getString()).toList();
        assertEquals(List.of("azeotrope.welcome.carrier", "azeotrope.welcome.beacon(44517)",
                "azeotrope.welcome.beacon(44518)", "azeotrope.welcome.sensor", "azeotrope.welcome.count",
                "azeotrope.welcome.blind"), greeting);

        // The book is lost and the player logs in again: neither comes twice.
        player.getInventory().clearContent();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(0, books(player));
        // An unchanged chat log size means the second login sent nothing.
        assertEquals(greeting.size(), player.chatLog.size());
        assertTrue(player.getPersistentData().getCompound("PlayerPersisted").getBoolean("azeotrope_welcomed"));
    }
}
