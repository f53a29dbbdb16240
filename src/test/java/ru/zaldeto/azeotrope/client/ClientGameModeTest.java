/*
 * Starts its own game with a client inside the single test and switches the server player's mode
 * by command before each press of M. In creative the key opens WorldMapScreen, and a Ctrl-click on
 * the map moves the server player. In survival no screen opens and the client player's chat gets
 * the need-tablet message. The game is stopped at the end of the test.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.client.screen.WorldMapScreen;

/** The client's player follows its server player's game mode: the world map's creative teleport. */
class ClientGameModeTest {
    @Test
    void aCreativePlayerTeleportsFromTheWorldMapAndASurvivalOneNeedsATablet() {
        Launcher game = Launcher.start(true);
        Minecraft mc = game.minecraft();
        ServerPlayer player = game.player();
        // One tick lets the client player exist in sync before the commands run.
        game.tick(1);

        game.run("/gamemode creative");
        mc.keyPressed(GLFW.GLFW_KEY_M, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_M, 0, 0);
        game.tick(1);
        Screen map = assertInstanceOf(WorldMapScreen.class, mc.screen, "creative needs no tablet");
        // Ctrl + left click a quarter of the map to the left: the server puts the player there.
        mc.keyPressed(InputConstants.KEY_LCONTROL, 0, 0);
        // A click a quarter of the width from the left edge lies west of the map's centre, and the
        // assertion below expects a negative x.
        mc.mouseClicked(map.width / 4.0, map.height / 2.0, 0);
        mc.keyReleased(InputConstants.KEY_LCONTROL, 0, 0);
        double x = player.getX();
        assertTrue(x < 0, "teleported west, to x " + x);

        // The map is closed so the next M press is seen as a key in the world, not inside a
        // screen.
        mc.setScreen(null);
        game.run("/gamemode survival");
        mc.keyPressed(GLFW.GLFW_KEY_M, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_M, 0, 0);
        game.tick(1);
        assertNull(mc.screen);
        assertEquals(Component.translatable("azeotrope.worldmap.need_tablet").getString(),
                mc.player.chatLog.getLast().getString());
        game.stop();
    }
}
