/*
 * Checks that the client's open screens and hands show what the server holds: a lit burner's fuel
 * and temperature, a steel crate's items, the held stacks, and a map disk written after a walk.
 * The game starts once for the class, and its server level and player are kept in static fields
 * that all tests share. click sets the server player's main hand and uses it on a block's top
 * face; shown reads the menu of the client's current screen and fails if that screen has none.
 * Each client check follows a game.tick.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.menu.BurnerMenu;
import ru.zaldeto.azeotrope.menu.CrateMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** In the client form the client's menus and hand show what the server holds. */
class ClientSyncTest {
    private static Launcher game;
    private static Minecraft mc;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        game = Launcher.start(true);
        mc = game.minecraft();
        level = game.level();
        player = game.player();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** A right click on the block with what the server player holds. */
    private static void click(BlockPos pos, ItemStack held) {
        // The hand is set before the use, so the server sees the stack in the hand as it would
        // after a real click.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The menu of the screen the client shows. */
    private static AbstractContainerMenu shown() {
        return assertInstanceOf(MenuAccess.class, mc.screen).getMenu();
    }

    @Test
    void litBurnersScreenShowsTheServersFuelAndTemperature() {
        BlockPos pos = player.blockPosition().offset(3, 0, 0);
        level.setBlock(pos, AzBlocks.BURNER.get().defaultBlockState(), 3);
        // The burner is clicked with coal and then with an empty hand; after the second click a
        // BurnerMenu must be open on the server.
        click(pos, new ItemStack(Items.COAL));
        click(pos, ItemStack.EMPTY);
        BurnerMenu served = assertInstanceOf(BurnerMenu.class, player.containerMenu);
        // Button id 4 is pressed on the server's menu, and clickMenuButton must accept it; the
        // client's menu must then show the burner lit.
        assertTrue(served.clickMenuButton(player, 4));
        // Forty ticks pass before both menus are compared, and the server's temperature must have
        // left zero by then.
        game.tick(40);
        BurnerMenu client = assertInstanceOf(BurnerMenu.class, shown());
        assertTrue(client.lit());
        assertNotEquals(0, served.temperature());
        assertEquals(served.temperature(), client.temperature());
        assertEquals(served.fuelSeconds(), client.fuelSeconds());
        assertTrue(client.fuelSeconds() < 80, "the fuel burns down on the client's screen too");
        mc.player.closeContainer();
    }

    @Test
    void cratesScreenShowsItsItems() {
        BlockPos pos = player.blockPosition().offset(0, 0, 3);
        level.setBlock(pos, AzBlocks.CRATE_STEEL.get().defaultBlockState(), 3);
        StorageBlockEntity be = (StorageBlockEntity) level.getBlockEntity(pos);
        // Slot 0 is filled before the menu opens and slot 5 after it, so the check covers both the
        // first contents and a later change sent on a tick.
        be.setItem(0, new ItemStack(Items.COPPER_INGOT, 20));
        click(pos, ItemStack.EMPTY);
        be.setItem(5, new ItemStack(Items.COAL, 7));
        game.tick(1);
        CrateMenu client = assertInstanceOf(CrateMenu.class, shown());
        assertEquals(20, client.getSlot(0).getItem().getCount());
        assertTrue(client.getSlot(0).getItem().is(Items.COPPER_INGOT));
        assertEquals(7, client.getSlot(5).getItem().getCount());
        mc.player.closeContainer();
    }

    @Test
    void itemHeldOnTheServerIsInTheClientsHand() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COAL, 5));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COPPER_INGOT));
        game.tick(1);
        assertTrue(mc.player.getMainHandItem().is(Items.COAL));
        assertEquals(5, mc.player.getMainHandItem().getCount());
        assertTrue(mc.player.getOffhandItem().is(Items.COPPER_INGOT));
    }

    @Test
    void mapDiskWrittenAfterAWalkHoldsTheChunksWalkedBy() {
        BlockPos controller = player.blockPosition().offset(-5, 0, -4);
        level.setBlock(controller, AzBlocks.TERMINAL_CONTROLLER.get().defaultBlockState()
                .setValue(TerminalControllerBlock.FACING, Direction.SOUTH), 3);
        for (int x = 1; x <= 3; x++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(controller.offset(x, y, 0), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);
        terminal.energy().setEnergy(terminal.energy().getMaxEnergyStored());
        // Ten chunks east and back, the client walking as the server player does.
        Vec3 home = player.position();
        for (int step = 0; step <= 20; step++) {
            // Step s puts both players 16 times (10 minus the distance of s from 10) blocks east:
            // 0 at step 0, 160 at step 10 and 0 again at step 20, so the walk goes ten chunks out
            // and back.
            double x = home.x + 16 * (10 - Math.abs(10 - step));
            player.moveTo(x, home.y, home.z, 0, 0);
            mc.player.moveTo(x, home.y, home.z, 0, 0);
            game.tick(20);
        }
        ItemStack disk = new ItemStack(AzItems.MAP_DISK.get());
        // The disk is used on the controller, and 20 ticks pass before its custom data is read.
        click(controller, disk);
        game.tick(20);
        // The server loads 9 x 9 chunks around the player; the map takes those whose neighbours are all loaded.
        assertEquals(17 * 7, disk.get(DataComponents.CUSTOM_DATA).copyTag().getInt("map_chunks"));
    }
}
