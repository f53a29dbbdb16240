/*
 * Right-clicks wrenches on blocks placed in the shared test level through ItemPlay.useOn, then
 * checks the block state, the player's inventory and the chat keys. A plain click turns the
 * burner's HEAT up, while sneaking dismantles the block into the inventory. The electric wrench
 * first spends stored charge, and a supercapacitor carries its energy into its dropped item as a
 * CHARGE component and back into the block when placed again. Each test works at its own position,
 * so blocks from other tests do not interfere.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.entity.AccumulatorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The wrenches, through the right click that AzWrenchEvents takes over on wrenchable blocks. */
class WrenchItemsTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void wrenchTurnsTheBurnerUpAndDismantlesIt() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        // Flag 3 places the block with updates; a freshly placed burner starts at HEAT 0, as the
        // electric wrench test confirms.
        BlockPos pos = new BlockPos(2, -60, 0);
        level.setBlock(pos, AzBlocks.BURNER.get().defaultBlockState(), 3);
        ItemStack wrench = new ItemStack(AzItems.WRENCH.get());
        int from = player.chatLog.size();
        ItemPlay.useOn(player, wrench, pos, Direction.UP);
        assertEquals(1, level.getBlockState(pos).getValue(BurnerBlock.HEAT));

        // While sneaking, the same click dismantles the burner instead of turning it up, and the
        // burner item goes to the player's inventory.
        player.setShiftKeyDown(true);
        ItemPlay.useOn(player, wrench, pos, Direction.UP);
        player.setShiftKeyDown(false);
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(player.getInventory().contains(s -> s.is(AzBlocks.BURNER.get().asItem())));
        // Only the turn-up sends a message; the dismantle sends none.
        assertEquals(List.of("azeotrope.burner.set"), ItemPlay.keys(player, from));
    }

    @Test
    void electricWrenchWorksOnlyOnCharge() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        BlockPos pos = new BlockPos(-2, -60, 0);
        level.setBlock(pos, AzBlocks.BURNER.get().defaultBlockState(), 3);
        ElectricWrenchItem item = AzItems.ELECTRIC_WRENCH.get();
        ItemStack wrench = new ItemStack(item);
        int from = player.chatLog.size();
        ItemPlay.useOn(player, wrench, pos, Direction.UP);
        // With no charge, the burner is left at HEAT 0 and the empty key is sent.
        assertEquals(0, level.getBlockState(pos).getValue(BurnerBlock.HEAT));

        // Each turn costs 1000; the last one takes what is left.
        item.setChargeOn(wrench, 1_500);
        ItemPlay.useOn(player, wrench, pos, Direction.UP);
        ItemPlay.useOn(player, wrench, pos, Direction.UP);
        ItemPlay.useOn(player, wrench, pos, Direction.UP);
        assertEquals(2, level.getBlockState(pos).getValue(BurnerBlock.HEAT));
        assertEquals(0, item.chargeOf(wrench));
        assertEquals(List.of("azeotrope.electric_wrench.empty", "azeotrope.burner.set", "azeotrope.burner.set",
                "azeotrope.electric_wrench.empty"), ItemPlay.keys(player, from));
    }

    @Test
    void aBankDismantledWithTheWrenchKeepsItsCharge() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        BlockPos pos = new BlockPos(2, -60, 3);
        level.setBlock(pos, AzBlocks.SUPERCAPACITOR.get().defaultBlockState(), 3);
        ((AccumulatorBlockEntity) level.getBlockEntity(pos)).energy().setEnergy(20_000_000);
        player.setShiftKeyDown(true);
        ItemPlay.useOn(player, new ItemStack(AzItems.WRENCH.get()), pos, Direction.UP);
        player.setShiftKeyDown(false);
        assertTrue(level.getBlockState(pos).isAir());
        // The dismantled bank is found as an item in the inventory, and its CHARGE component
        // equals the energy the block held.
        ItemStack bank = player.getInventory().items.stream()
                .filter(s -> s.is(AzItems.SUPERCAPACITOR.get())).findFirst().orElseThrow();
        assertEquals(20_000_000, bank.get(AzDataComponents.CHARGE.get()));

        // Clicking the top face of the block below puts the bank back at pos, where its block
        // entity gets the full charge again.
        ItemPlay.useOn(player, bank, pos.below(), Direction.UP);
        assertEquals(20_000_000, ((AccumulatorBlockEntity) level.getBlockEntity(pos)).energy().getEnergyStored());
    }
}
