/*
 * Checks, through a running game, that the minimap HUD's colour-module and georadar flags are off
 * with an empty inventory and turn on once a tablet carrying both data components is in the
 * inventory. It also checks that frames still render with the map set to either side. One game is
 * shared by the class, started before the first test and stopped after the last.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The minimap HUD follows the tablets the player carries, and draws with the frame. */
class MiniMapHudTest {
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

    @Test
    void theCarriedTabletsModulesReachTheMapAndItRenders() {
        // Ten ticks pass before each pair of flag checks, here and after the tablet is added, so
        // the HUD has ticked with the current inventory.
        game.tick(10);
        mc.renderFrame();
        assertFalse(MiniMapHud.colourModule());
        assertFalse(MiniMapHud.georadar());

        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        tablet.set(AzDataComponents.TABLET_COLOUR.get(), true);
        tablet.set(AzDataComponents.TABLET_GEORADAR.get(), true);
        mc.player.getInventory().add(tablet);
        game.tick(10);
        assertTrue(MiniMapHud.colourModule());
        assertTrue(MiniMapHud.georadar());
        mc.renderFrame();
        // The side is flipped so a frame renders in the other layout, then flipped back so the
        // shared setting is left as it was found.
        MiniMapSettings.setRight(!MiniMapSettings.right());
        mc.renderFrame();
        MiniMapSettings.setRight(!MiniMapSettings.right());
    }
}
