package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The suit keys: N (night vision) and J (jetpack) reach the server only with the carbon piece worn. */
class AzKeysTest {
    private static Launcher game;
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        game = Launcher.start(true);
        mc = game.minecraft();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** Presses the keys, runs a tick, and returns what the server player was told meanwhile. */
    private static List<String> press(int... keys) {
        ServerPlayer player = game.player();
        int from = player.chatLog.size();
        // Only the chat lines added since from are returned, so earlier messages don't count.
        for (int key : keys) mc.keyPressed(key, 0, 0);
        game.tick(1);
        return player.chatLog.subList(from, player.chatLog.size()).stream().map(Component::getString).toList();
    }

    /** The piece is worn on the server and (as synced) on the client. */
    private static ItemStack wear(EquipmentSlot slot, ItemStack stack) {
        game.player().setItemSlot(slot, stack);
        // The client gets its own copy, so the two sides never share one stack object.
        mc.player.setItemSlot(slot, stack.copy());
        return stack;
    }

    private static String text(String key) {
        return Component.translatable(key).getString();
    }

    @Test
    void nightAndJetKeysToggleTheWornSuit() {
        // With no carbon piece worn, neither key gets any reply.
        assertEquals(List.of(), press(GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_J));

        ItemStack helmet = wear(EquipmentSlot.HEAD, new ItemStack(AzItems.CARBON_HELMET.get()));
        // An empty helmet refuses night vision; a charged one turns it on.
        assertEquals(List.of(text("azeotrope.carbon.night_empty")), press(GLFW.GLFW_KEY_N));
        assertFalse(CarbonArmorItem.nightMode(helmet));
        ((CarbonArmorItem) helmet.getItem()).setChargeOn(helmet, 100);
        assertEquals(List.of(text("azeotrope.carbon.night_on")), press(GLFW.GLFW_KEY_N));
        assertTrue(CarbonArmorItem.nightMode(helmet));
        // J needs the chestplate: with only the helmet nothing is sent.
        assertEquals(List.of(), press(GLFW.GLFW_KEY_J));

        ItemStack chest = wear(EquipmentSlot.CHEST, new ItemStack(AzItems.CARBON_CHESTPLATE.get()));
        assertEquals(List.of(text("azeotrope.carbon.jet_off")), press(GLFW.GLFW_KEY_J));
        assertFalse(CarbonArmorItem.jetOn(chest));
        // Two presses within one tick each reach the server.
        assertEquals(List.of(text("azeotrope.carbon.jet_on"), text("azeotrope.carbon.jet_off")),
                press(GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_J));
    }
}
