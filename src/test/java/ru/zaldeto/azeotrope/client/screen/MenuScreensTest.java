/*
 * Integration test that starts one game through Launcher for the whole class and drives both sides
 * at once: the server player and level from `game`, the client screen and input from `mc`. The
 * main test opens each of the mod's menus the way the game does: block-entity providers, a use on
 * the paint table, held-item uses, and a payload to the server for the photo archive. After each,
 * `shown` checks the client screen against the server menu, exercises it, closes it and records
 * its type. Any `azeotrope:` menu type left unrecorded fails the test. Each step must leave the
 * server player back on its inventory menu before the next one opens.
 */
package ru.zaldeto.azeotrope.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.network.PhotoArchiveOpPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzPaint;

/** Every registered menu, opened by the server as the mod opens it, shows its screen on the client. */
class MenuScreensTest {
    /**
     * Started once before all tests and stopped after them, so both tests share one world, player
     * and client.
     */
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

    /** The screen now open shows the server's new menu; it renders, takes a click and a tick, and closes. */
    private static void shown(Set<MenuType<?>> opened) {
        ServerPlayer player = game.player();
        AbstractContainerMenu served = player.containerMenu;
        // If the server opened nothing, nothing is recorded here; that menu type then appears in
        // the test's final list of missed ids instead.
        if (served == player.inventoryMenu) return;
        // The third argument is only the failure message, naming the menu type the client failed
        // to show.
        MenuAccess<?> screen = assertInstanceOf(MenuAccess.class, mc.screen, served.getType().toString());
        AbstractContainerMenu menu = screen.getMenu();
        assertSame(served.getType(), menu.getType());
        // A matching container id ties the client's menu to this particular server menu, not just
        // one of the same type.
        assertEquals(served.containerId, menu.containerId);
        assertSame(menu, mc.player.containerMenu);
        mc.renderFrame();
        // A left click (button 0) at the middle of the screen, followed by its release.
        mc.mouseClicked(mc.screen.width / 2.0, mc.screen.height / 2.0, 0);
        mc.mouseReleased(mc.screen.width / 2.0, mc.screen.height / 2.0, 0);
        game.tick(1);
        mc.renderFrame();
        // Escape must close the screen on the client and return the server player to its inventory
        // menu. Later calls rely on this, since an inventory menu is read as "nothing opened".
        mc.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(mc.screen);
        assertSame(player.inventoryMenu, player.containerMenu);
        opened.add(served.getType());
    }

    private static void use(Item item, boolean sneak) {
        ServerPlayer player = game.player();
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The client gets a copy, so each side holds its own stack.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        // Sneaking is set only around this use and cleared after it, so a later use is never
        // sneaking by accident.
        player.setShiftKeyDown(sneak);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
    }

    @Test
    void everyMenuTheServerOpensShowsItsScreenWithThatMenu() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        Set<MenuType<?>> opened = new HashSet<>();
        // Blocks whose block entity is the menu's provider open it with their position, as their use does.
        for (Block block : BuiltInRegistries.BLOCK) {
            // Only the mod's own blocks are tried.
            if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("azeotrope")) continue;
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(pos, block.defaultBlockState(), 3);
            if (level.getBlockEntity(pos) instanceof MenuProvider provider) {
                player.openMenu(provider, pos);
                shown(opened);
            }
            // Cleared so the next block is placed at an empty position.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        // The paint table is opened by an empty-handed use on the centre of its top face, not by a
        // provider lookup.
        level.setBlock(pos, AzPaint.PAINT_TABLE.get().defaultBlockState(), 3);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        shown(opened);
        // Held items: the camera's settings and the album's editor on a sneaking use, the charger on any.
        use(AzItems.CAMERA.get(), true);
        shown(opened);
        use(AzItems.ALBUM.get(), true);
        shown(opened);
        use(AzItems.PIPE_FILTER.get(), true);
        shown(opened);
        use(AzItems.PORTABLE_CHARGER.get(), false);
        shown(opened);

        // The photo archive: the terminal's archive button, by a player standing at a formed terminal.
        BlockPos controller = player.blockPosition().offset(0, 0, 3);
        level.setBlock(controller, AzBlocks.TERMINAL_CONTROLLER.get().defaultBlockState()
                .setValue(TerminalControllerBlock.FACING, Direction.SOUTH), 3);
        for (int x = 1; x <= 3; x++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(controller.offset(x, y, 0), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);
        // Filled to capacity so the terminal is powered when the archive is asked for.
        terminal.energy().setEnergy(terminal.energy().getMaxEnergyStored());
        game.tick(2);
        // Sent from the client, as the terminal's archive button does.
        PacketDistributor.sendToServer(new PhotoArchiveOpPayload(-1, List.of()));
        shown(opened);

        List<String> missed = new ArrayList<>();
        for (MenuType<?> type : BuiltInRegistries.MENU) {
            String id = BuiltInRegistries.MENU.getKey(type).toString();
            if (id.startsWith("azeotrope:") && !opened.contains(type)) missed.add(id);
        }
        // Comparing against an empty list makes a failure print every missed id.
        assertEquals(List.of(), missed);
    }

    @Test
    void aContainerScreenDrawsItsPanelOnceAFrame() {
        use(AzItems.PIPE_FILTER.get(), true);
        PipeFilterScreen opened = assertInstanceOf(PipeFilterScreen.class, mc.screen);
        // A one-element array lets the anonymous subclass count calls.
        int[] drawn = {0};
        // The new screen wraps the same menu, so the server's open menu is unchanged.
        mc.setScreen(new PipeFilterScreen(opened.getMenu(), mc.player.getInventory(), Component.empty()) {
            @Override
            protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
                drawn[0]++;
                super.renderBg(g, partialTick, mouseX, mouseY);
            }
        });
        mc.renderFrame();
        // Exactly one panel draw for one rendered frame.
        assertEquals(1, drawn[0]);
        mc.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        // Closing restores the inventory menu, so neither test depends on which one runs first.
        assertSame(game.player().inventoryMenu, game.player().containerMenu);
    }
}
