/*
 * Checks the process machines, which share one block entity type, inside one game started for the
 * whole class. Each test places its blocks at its own offset from the player: the evaporator's
 * burner at +3, 0, 0, the press at -3, 0, 2 and the coke oven's burner at -3, 0, -3, so the setups
 * do not touch. Inputs go in through capabilities, or through the burner's inventory and menu. The
 * machine's ProcessMenu is kept open while ticking to read temperature, halt key, run length and
 * progress. Outputs are then checked through the entity's own handlers or the item capability.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.ProcessBlock;
import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.menu.BurnerMenu;
import ru.zaldeto.azeotrope.menu.ProcessMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The process machines share one block entity: a heated kind (the evaporator, on a burner) and a kind that
 * draws its own power (the press) run their recipes through it.
 */
class ProcessMachinesTest {
    /**
     * Set once in start() and used by every test and helper, so the tests share world and player.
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
     * Clicks the top face with an empty hand so the block opens its screen rather than an item
     * being used. Fails if the open menu is not a ProcessMenu. The menu stays open until
     * closeContainer, and the tests read its live values tick by tick.
     */
    private static ProcessMenu open(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return assertInstanceOf(ProcessMenu.class, player.containerMenu);
    }

    @Test
    void evaporatorRunsOnTheHeatOfTheBurnerBelow() {
        BlockPos burner = player.blockPosition().offset(3, 0, 0);
        BlockPos pos = burner.above();
        level.setBlock(burner, AzBlocks.BURNER.get().defaultBlockState().setValue(BurnerBlock.HEAT, 1), 3);
        level.setBlock(pos, AzBlocks.EVAPORATOR.get().defaultBlockState(), 3);
        ProcessBlockEntity be = assertInstanceOf(ProcessBlockEntity.class, level.getBlockEntity(pos));
        game.tick(1);
        IFluidHandler north = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.NORTH);
        // All 1000 units of brine are accepted through the north face.
        assertEquals(1000, north.fill(new FluidStack(AzFluids.BRINE.get(), 1000), IFluidHandler.FluidAction.EXECUTE));

        // evaporator_rock_salt wants 333..373..453 K: the unlit burner leaves it at ambient.
        ProcessMenu menu = open(pos);
        game.tick(1);
        // With the burner unlit the machine sits at 293, below the recipe's range, so it halts
        // with too_cold and the ACTIVE property stays false.
        assertEquals(293, menu.temperature());
        assertEquals("azeotrope.process.too_cold", menu.haltKey());
        assertFalse(level.getBlockState(pos).getValue(ProcessBlock.ACTIVE));

        // Lit at its 373 K bath stage the burner gives the optimum: quality 1, the recipe's 400 ticks.
        ((BurnerBlockEntity) level.getBlockEntity(burner)).inventory().insertItem(0, new ItemStack(Items.COAL), false);
        game.tick(2);
        assertEquals(373, menu.temperature());
        // An empty halt key means the machine is running.
        assertEquals("", menu.haltKey());
        assertEquals(400, menu.totalTicks());
        assertTrue(level.getBlockState(pos).getValue(ProcessBlock.ACTIVE));
        // These 399 ticks, on top of the 2 already run, cover the 400-tick recipe.
        game.tick(399);
        player.closeContainer();

        ItemStack salt = be.output().getStackInSlot(ProcessBlockEntity.SLOT_OUT_A);
        assertTrue(salt.is(AzItems.ROCK_SALT.get()));
        // Two rock salt at purity 1.0, the quality given for running at the optimum temperature.
        assertEquals(2, salt.getCount());
        assertEquals(1.0f, Purity.read(salt), 1e-6f);
        // The whole 1000 of brine was used up.
        assertTrue(be.feed().isEmpty());
        // The condensate is held back from the face that was fed, and given out on the others.
        assertTrue(north.drain(100, IFluidHandler.FluidAction.EXECUTE).isEmpty());
        IFluidHandler east = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.EAST);
        FluidStack water = east.drain(100, IFluidHandler.FluidAction.EXECUTE);
        assertEquals(AzFluids.DISTILLED_WATER.get(), water.getFluid());
        // The product tank still holds 400 after the east drain.
        assertEquals(400, be.product().getFluidAmount());
    }

    @Test
    void pressPausesWithoutPowerAndKeepsItsProgress() {
        BlockPos pos = player.blockPosition().offset(-3, 0, 2);
        level.setBlock(pos, AzBlocks.PRESS.get().defaultBlockState(), 3);
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // The press shows one input and one output slot; the output takes nothing in.
        assertEquals(2, items.getSlots());
        // Inserting into the output slot returns the stack unchanged (count 1), so nothing was
        // taken.
        assertEquals(1, items.insertItem(1, new ItemStack(AzItems.TIN_INGOT.get()), false).getCount());
        // Both tin ingots are accepted into the input slot.
        assertTrue(items.insertItem(0, new ItemStack(AzItems.TIN_INGOT.get(), 2), false).isEmpty());

        ProcessMenu menu = open(pos);
        game.tick(3);
        assertEquals("azeotrope.process.no_power", menu.haltKey());
        // progressPixels scales progress to the width it is given, so with 100 it reads as a
        // percentage; 0 means no progress yet.
        assertEquals(0, menu.progressPixels(100));

        // press_plate_tin: 100 ticks at 400 FE; half the energy carries it half way, and there it waits.
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        int given = 0;
        // receiveEnergy may take less than offered in one call, so the loop keeps offering the
        // rest until 400 * 50 = 20 000 has gone in, enough for 50 of the 100 ticks.
        while (given < 400 * 50) {
            given += energy.receiveEnergy(400 * 50 - given, false);
        }
        // Sixty ticks pass but only 50 are paid for, so progress halts at 50 with an empty store,
        // and the machine reports no_power.
        game.tick(60);
        assertEquals("azeotrope.process.no_power", menu.haltKey());
        assertEquals(50, menu.progressPixels(100));
        assertEquals(0, energy.getEnergyStored());
        // Raises the total given to 400 * 100 = 40 000, paying for the remaining 50 ticks; the
        // loop waits for the same reason as before.
        while (given < 400 * 100) {
            given += energy.receiveEnergy(400 * 100 - given, false);
        }
        game.tick(50);
        player.closeContainer();
        // One plate out and one of the two ingots left: a plate takes one ingot.
        assertTrue(items.getStackInSlot(1).is(AzItems.PLATE_TIN.get()));
        assertEquals(1, items.extractItem(1, 64, false).getCount());
        assertEquals(1, items.getStackInSlot(0).getCount());
        // Inputs stay in the machine: the item view gives nothing back from them.
        assertTrue(items.extractItem(0, 64, false).isEmpty());
    }

    @Test
    void cokeOvenFinishesABatchOnABurnerFedWithCoalBlocks() {
        BlockPos burner = player.blockPosition().offset(-3, 0, -3);
        BlockPos pos = burner.above();
        level.setBlock(burner, AzBlocks.BURNER.get().defaultBlockState(), 3);
        // Using two coal blocks on the burner puts one in and leaves one in the hand.
        ItemStack coal = new ItemStack(Items.COAL_BLOCK, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, coal);
        player.gameMode.useItemOn(player, level, coal, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(burner), Direction.UP, burner, false));
        assertEquals(1, coal.getCount());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A second click with an empty hand opens the burner's own menu.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(burner), Direction.UP, burner, false));
        BurnerMenu burnerMenu = assertInstanceOf(BurnerMenu.class, player.containerMenu);
        // Stage 6 (1273 K, the batch's optimum); a fuel of 2400 ticks or more wants the damper at 30 + 2 * 14 + 10.
        assertTrue(burnerMenu.clickMenuButton(player, 6));
        // The damper is set as an offset from BUTTON_DAMPER: 68 = 30 + 28 + 10, following the
        // formula above.
        assertTrue(burnerMenu.clickMenuButton(player, BurnerMenu.BUTTON_DAMPER + 68));
        player.closeContainer();

        // The oven goes on after the burner is set up, so its first ticks already see the burner's
        // stage.
        level.setBlock(pos, AzBlocks.COKE_OVEN.get().defaultBlockState(), 3);
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // Both coal items are accepted into input slot 0.
        assertTrue(items.insertItem(0, new ItemStack(Items.COAL, 2), false).isEmpty());
        ProcessMenu menu = open(pos);
        game.tick(2);
        assertEquals(1273, menu.temperature());
        assertEquals(600, menu.totalTicks());
        // These 600 ticks, on top of the 2 already run, cover the batch's 600-tick run.
        game.tick(600);
        player.closeContainer();
        ProcessBlockEntity be = (ProcessBlockEntity) level.getBlockEntity(pos);
        assertTrue(be.output().getStackInSlot(ProcessBlockEntity.SLOT_OUT_A).is(AzItems.COKE.get()));
        // The input slot is emptied by the finished batch.
        assertTrue(be.input().getStackInSlot(ProcessBlockEntity.SLOT_IN_A).isEmpty());
    }
}
