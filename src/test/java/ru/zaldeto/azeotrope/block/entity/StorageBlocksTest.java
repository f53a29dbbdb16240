/*
 * Checks storage blocks through what a player does and sees: a two-block locker opened from its
 * upper half, a glass crate's preview of one stack per kind and its sync to a client copy, and a
 * crate whose contents drop as items when it is broken. One game, level and player are shared by
 * all three tests, started in start and stopped in stop. Each test places its block at its own
 * offset from the player. click uses an empty main hand on the north face of a block's centre.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BunkerLockerBlock;
import ru.zaldeto.azeotrope.block.StorageBlock;
import ru.zaldeto.azeotrope.menu.CrateMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;

/**
 * Storage blocks as a player meets them (the crate's menu and save are in OwnMachinesTest): a locker opened
 * from its upper half, a glass crate that shows what it holds, and a crate broken with things inside.
 */
class StorageBlocksTest {
    /**
     * Shared by all tests; set once before the first test and stopped after the last.
     */
    private static Launcher game;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
        level = game.level();
        player = game.player();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * The empty hand is set first, so nothing a test held before changes what the click does.
     */
    private static void click(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    @Test
    void lockerOpensFromItsUpperHalf() {
        BlockPos pos = player.blockPosition().offset(3, 0, 0);
        // Both halves are placed by hand: the lower one from the default state and the upper one
        // with HALF set to UPPER.
        BlockState lower = AzBlocks.BUNKER_LOCKER.get().defaultBlockState();
        level.setBlock(pos, lower, 3);
        level.setBlock(pos.above(), lower.setValue(BunkerLockerBlock.HALF, DoubleBlockHalf.UPPER), 3);
        // Only the lower half has a block entity; the upper half has none.
        StorageBlockEntity be = assertInstanceOf(StorageBlockEntity.class, level.getBlockEntity(pos));
        assertNull(level.getBlockEntity(pos.above()));

        // Clicking the upper half still opens the lower half's 18-slot inventory as a crate menu.
        click(pos.above());
        CrateMenu menu = assertInstanceOf(CrateMenu.class, player.containerMenu);
        assertEquals(18, menu.size());
        // The lower half shows the open door, and the upper half follows it.
        assertTrue(level.getBlockState(pos).getValue(StorageBlock.OPEN));
        assertTrue(level.getBlockState(pos.above()).getValue(StorageBlock.OPEN));
        // Coal set in menu slot 0 shows up in the lower entity's slot 0, so the menu is backed by
        // that entity.
        menu.slots.get(0).set(new ItemStack(Items.COAL, 4));
        assertEquals(4, be.getItem(0).getCount());
        player.closeContainer();
        // Closing the menu clears OPEN on the upper half as well.
        assertFalse(level.getBlockState(pos.above()).getValue(StorageBlock.OPEN));
    }

    @Test
    void glassCrateShowsOneOfEachKindItHolds() {
        BlockPos pos = player.blockPosition().offset(-3, 0, 0);
        level.setBlock(pos, AzBlocks.CRATE_BAVARIUM.get().defaultBlockState(), 3);
        StorageBlockEntity be = (StorageBlockEntity) level.getBlockEntity(pos);
        // The glass crate has 270 slots through its item capability.
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        assertEquals(270, items.getSlots());
        // Copper goes into slot 0 and coal into slot 200, with more copper in slot 201. The
        // duplicate copper must not add a third preview entry.
        items.insertItem(0, new ItemStack(Items.COPPER_INGOT, 10), false);
        items.insertItem(200, new ItemStack(Items.COAL, 3), false);
        items.insertItem(201, new ItemStack(Items.COPPER_INGOT, 5), false);

        // Two kinds give two entries, each with a count of 1, copper from slot 0 first and coal
        // from slot 200 second.
        List<ItemStack> shown = be.preview();
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).is(Items.COPPER_INGOT) && shown.get(0).getCount() == 1);
        assertTrue(shown.get(1).is(Items.COAL));
        // The client builds the same view from the update it is sent.
        StorageBlockEntity client = (StorageBlockEntity) AzBlocks.CRATE_BAVARIUM.get()
                .newBlockEntity(pos, level.getBlockState(pos));
        client.handleUpdateTag(be.getUpdateTag(level.registryAccess()), level.registryAccess());
        assertEquals(2, client.preview().size());

        // Taking the coal out takes it off show.
        items.extractItem(200, 3, false);
        // Taking all 3 coal leaves copper as the only kind shown.
        assertEquals(1, be.preview().size());
    }

    @Test
    void brokenCrateSpillsWhatItHeld() {
        BlockPos pos = player.blockPosition().offset(0, 0, 3);
        level.setBlock(pos, AzBlocks.CRATE_STEEL.get().defaultBlockState(), 3);
        StorageBlockEntity be = (StorageBlockEntity) level.getBlockEntity(pos);
        // Slots 0 and 135 are filled, so the drop check covers more than the first slot.
        be.setItem(0, new ItemStack(Items.COPPER_INGOT, 20));
        be.setItem(135, new ItemStack(Items.COAL, 7));

        // Broken through the player's game mode, the block must turn to air.
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos).isAir());
        int copper = 0;
        int coal = 0;
        // Counts are summed over every item entity within two blocks, so the check holds however
        // the drops are split into entities.
        for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2))) {
            ItemStack stack = drop.getItem();
            if (stack.is(Items.COPPER_INGOT)) copper += stack.getCount();
            if (stack.is(Items.COAL)) coal += stack.getCount();
        }
        assertEquals(20, copper);
        assertEquals(7, coal);
    }
}
