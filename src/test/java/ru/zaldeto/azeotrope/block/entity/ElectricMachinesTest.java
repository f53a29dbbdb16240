/*
 * Tests machines that run on energy inside one game, started before all tests and stopped after
 * them: two furnace tiers, the chip programmer and the thermocouple generator. Each test places
 * its block beside the player, opens its menu with an empty-hand click and fills the energy store
 * through the capability with charge. It then ticks the game a counted number of steps, so menu
 * readings, slot contents and stored energy can be checked against exact arithmetic. smelts serves
 * both furnace tiers, taking the expected cook length and per-tick draw as parameters.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ElectricFurnaceBlock;
import ru.zaldeto.azeotrope.block.ThermocoupleBlock;
import ru.zaldeto.azeotrope.chem.OreMetal;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.menu.ChipProgrammerMenu;
import ru.zaldeto.azeotrope.menu.ElectricFurnaceMenu;
import ru.zaldeto.azeotrope.menu.ThermocoupleMenu;
import ru.zaldeto.azeotrope.network.TankPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Machines on energy: the two electric furnaces, the chip programmer, and the thermocouple that makes it. */
class ElectricMachinesTest {
    /**
     * Shared by every test, so each test uses its own block position to keep machines from
     * touching one another.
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
     * An empty main hand makes the click open the block's menu instead of using an item on it.
     */
    private static void click(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * The loop ends only when a transfer is refused, so the return value is the full capacity
     * whatever the per-transfer limit is.
     */
    private static int charge(IEnergyStorage energy) {
        while (energy.receiveEnergy(Integer.MAX_VALUE, false) > 0) {
            // a transfer at a time, as a cable gives it
        }
        return energy.getEnergyStored();
    }

    @Test
    void bothFurnaceTiersSmeltOnPowerAtTheirSpeedAndDraw() {
        // smelting_purified_tin cooks in 200 ticks: the steel tier twice and the lab tier four times as fast.
        smelts(AzBlocks.ELECTRIC_FURNACE.get(), player.blockPosition().offset(3, 0, 0), 100, 200);
        // Steel: 200 / 2 = 100 ticks at 200 FE. Lab: 200 / 4 = 50 ticks at 400 FE. Both tiers
        // spend 20000 FE per ingot.
        smelts(AzBlocks.LAB_FURNACE.get(), player.blockPosition().offset(3, 0, 3), 50, 400);
    }

    /**
     * ticks is the expected cook length and draw the FE taken each tick while cooking.
     */
    private static void smelts(Block furnace, BlockPos pos, int ticks, int draw) {
        level.setBlock(pos, furnace.defaultBlockState(), 3);
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // Automation fills only the input slot.
        assertEquals(1, items.insertItem(ElectricFurnaceBlockEntity.SLOT_OUT,
                new ItemStack(AzItems.PURIFIED.get(OreMetal.TIN).get()), false).getCount());
        assertTrue(items.insertItem(ElectricFurnaceBlockEntity.SLOT_IN,
                new ItemStack(AzItems.PURIFIED.get(OreMetal.TIN).get(), 2), false).isEmpty());

        click(pos);
        ElectricFurnaceMenu menu = assertInstanceOf(ElectricFurnaceMenu.class, player.containerMenu);
        // Two ticks with an empty store must leave the furnace halted and unlit.
        game.tick(2);
        assertEquals("azeotrope.furnace.no_power", menu.haltKey());
        assertFalse(level.getBlockState(pos).getValue(ElectricFurnaceBlock.LIT));

        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        int full = charge(energy);
        // The first powered tick starts the cook, so totalTicks is already set.
        game.tick(1);
        assertEquals(ticks, menu.totalTicks());
        assertTrue(level.getBlockState(pos).getValue(ElectricFurnaceBlock.LIT));
        // One tick plus ticks - 1 completes the cook exactly, so the energy spent is draw × ticks.
        game.tick(ticks - 1);
        player.closeContainer();
        assertEquals(full - draw * ticks, energy.getEnergyStored());
        assertTrue(items.getStackInSlot(ElectricFurnaceBlockEntity.SLOT_OUT).is(AzItems.TIN_INGOT.get()));
        // Of the two tin inserted, one is cooked and one waits.
        assertEquals(1, items.getStackInSlot(ElectricFurnaceBlockEntity.SLOT_IN).getCount());
        // Automation takes the ingot, never the ore.
        assertTrue(items.extractItem(ElectricFurnaceBlockEntity.SLOT_IN, 1, false).isEmpty());
        assertEquals(1, items.extractItem(ElectricFurnaceBlockEntity.SLOT_OUT, 1, false).getCount());
    }

    @Test
    void chipProgrammerWritesABlankChipFromItsParts() {
        BlockPos pos = player.blockPosition().offset(-3, 0, 0);
        level.setBlock(pos, AzBlocks.CHIP_PROGRAMMER.get().defaultBlockState(), 3);
        ChipProgrammerBlockEntity be = (ChipProgrammerBlockEntity) level.getBlockEntity(pos);
        // Slots 9 to 11 are the first backpack slots, which the menu lists at 4, 5 and 6.
        player.getInventory().setItem(9, new ItemStack(AzItems.BLANK_CHIP.get()));
        player.getInventory().setItem(10, new ItemStack(AzItems.IR_SENSOR.get(), 3));
        player.getInventory().setItem(11, new ItemStack(Items.COPPER_INGOT));

        click(pos);
        ChipProgrammerMenu menu = assertInstanceOf(ChipProgrammerMenu.class, player.containerMenu);
        // Shift-clicks from the backpack (after the 4 machine slots): the chip goes to its slot,
        // the sensors to the parts, and the ingot nowhere.
        menu.quickMoveStack(player, 4);
        menu.quickMoveStack(player, 5);
        // An empty return means nothing moved, because the ingot fits no machine slot.
        assertTrue(menu.quickMoveStack(player, 6).isEmpty());
        assertTrue(be.inventory().getStackInSlot(0).is(AzItems.BLANK_CHIP.get()));
        // The sensors count as the first part of the fauna program.
        assertEquals(3, ChipProgrammerBlockEntity.count(
                ChipProgram.FAUNA.parts().get(0), be.inventory()));

        // Button 3 picks colour index 3, which the written chip carries below.
        assertTrue(menu.clickMenuButton(player, 3));
        assertTrue(menu.canWrite());
        assertTrue(menu.clickMenuButton(player, ChipProgrammerMenu.START));
        assertTrue(menu.running());
        // No energy, no progress; the fauna program takes 200 ticks at 40 FE.
        game.tick(5);
        // Five ticks with no energy leave progress at 0 on a 200-pixel scale.
        assertEquals(0, menu.progressPixels(200));
        int full = charge(level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));
        // On a 200-pixel scale against a 200-tick job, pixels equal ticks done: 199, and the chip
        // is still blank.
        game.tick(199);
        assertEquals(199, menu.progressPixels(200));
        assertTrue(be.inventory().getStackInSlot(0).is(AzItems.BLANK_CHIP.get()));
        game.tick(1);
        ItemStack chip = be.inventory().getStackInSlot(0);
        assertTrue(chip.is(AzItems.FAUNA_CHIP.get()));
        assertEquals(FaunaChipItem.COLOURS[3], FaunaChipItem.colour(chip));
        assertFalse(menu.running());
        // 40 FE × 200 ticks = 8000 FE is spent for the write.
        assertEquals(full - 40 * 200, be.energy().getEnergyStored());
        // One of the three sensors is left in slot 1, so the write used two.
        assertEquals(1, be.inventory().getStackInSlot(1).getCount());
        // A written chip is only recoloured, and only to another colour.
        assertFalse(menu.canWrite());
        // Picking colour 5, which differs from the chip's colour 3, makes writing possible again.
        menu.clickMenuButton(player, 5);
        assertTrue(menu.canWrite());

        // A blank chip swapped in from the hotbar, with a second sensor, starts a new job; swapping
        // the written chip back in stops it, so that chip is not rewritten for nothing.
        player.getInventory().setItem(0, new ItemStack(AzItems.BLANK_CHIP.get()));
        // The SWAP click trades hotbar slot 0 with menu slot 0, the chip slot.
        menu.clicked(0, 0, ClickType.SWAP, player);
        player.getInventory().setItem(9, new ItemStack(AzItems.IR_SENSOR.get()));
        menu.quickMoveStack(player, 4);
        assertTrue(menu.clickMenuButton(player, ChipProgrammerMenu.START));
        game.tick(10);
        // The second swap brings the written chip back from the hotbar and stops the running job.
        menu.clicked(0, 0, ClickType.SWAP, player);
        assertFalse(menu.running());
        player.closeContainer();
    }

    @Test
    void thermocoupleMakesPowerFromLavaAndWaterAndPassesItOn() {
        BlockPos pos = player.blockPosition().offset(0, 0, -3);
        level.setBlock(pos, AzBlocks.THERMOCOUPLE.get().defaultBlockState(), 3);
        IFluidHandler fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        // Lava and water find their own tanks; nothing else goes in, and nothing comes out.
        assertEquals(0, fluids.fill(AzFluids.ETHANOL.stack(100), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(100, fluids.fill(new FluidStack(Fluids.LAVA, 100), IFluidHandler.FluidAction.EXECUTE));

        click(pos);
        ThermocoupleMenu menu = assertInstanceOf(ThermocoupleMenu.class, player.containerMenu);
        // Lava alone warms the cold side to 1123 K: 12 FE per 1000 K over a 277 K difference.
        game.tick(20);
        assertEquals(3, menu.output());
        // Nothing draws the energy yet, so 20 ticks at 3 FE store 60.
        assertEquals(3 * 20, menu.energy());
        assertTrue(level.getBlockState(pos).getValue(ThermocoupleBlock.LIT));
        // Lava drops from 100 to 99 over these 20 ticks.
        assertEquals(99, fluids.getFluidInTank(0).getAmount());

        // Water holds the cold side at 285 K: 1115 K gives 13 FE a tick.
        assertEquals(100, fluids.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.EXECUTE));
        // Draining returns an empty stack, so the tanks give nothing back out.
        assertTrue(fluids.drain(50, IFluidHandler.FluidAction.EXECUTE).isEmpty());
        game.tick(20);
        assertEquals(13, menu.output());
        // The store holds 60 from before plus 13 × 20 = 260, giving 320.
        assertEquals(60 + 13 * 20, menu.energy());
        assertEquals(98, fluids.getFluidInTank(1).getAmount());
        player.closeContainer();

        // A furnace placed beside it takes what it holds, and then what it makes, every tick.
        BlockPos furnace = pos.east();
        level.setBlock(furnace, AzBlocks.ELECTRIC_FURNACE.get().defaultBlockState(), 3);
        game.tick(10);
        IEnergyStorage taken = level.getCapability(Capabilities.EnergyStorage.BLOCK, furnace, null);
        // The thermocouple held 320, then made 13 × 10 more in the 10 ticks. All 450 moved into
        // the furnace, leaving the thermocouple empty.
        assertEquals(60 + 13 * 30, taken.getEnergyStored());
        assertEquals(0, level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null).getEnergyStored());
    }

    @Test
    void lavaBucketPouredThroughTheMenuFillsTheThermocouplesHotTank() {
        BlockPos pos = player.blockPosition().offset(-3, 0, -3);
        level.setBlock(pos, AzBlocks.THERMOCOUPLE.get().defaultBlockState(), 3);
        click(pos);
        ThermocoupleMenu menu = assertInstanceOf(ThermocoupleMenu.class, player.containerMenu);
        menu.setCarried(new ItemStack(Items.LAVA_BUCKET));
        // A TankPayload for tank 0 asks the server to pour the carried item into the hot tank.
        PacketDistributor.sendToServer(new TankPayload(0));
        // The lava bucket comes back as an empty bucket on the cursor.
        assertTrue(menu.getCarried().is(Items.BUCKET));
        ThermocoupleBlockEntity be = (ThermocoupleBlockEntity) level.getBlockEntity(pos);
        assertEquals(Fluids.LAVA, be.hot().getFluid().getFluid());
        // One full bucket puts 1000 mB of lava in the hot tank.
        assertEquals(1000, be.hot().getFluidAmount());
        player.closeContainer();
    }
}
