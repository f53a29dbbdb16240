/*
 * Checks how purity-marked products pile into one output batch. Through a running autoclave, a
 * run's output joins an existing stack only if that stack matches in everything but purity and has
 * room; the merged stack then takes the count-weighted mean purity. Batches.merge and Batches.fits
 * are also called directly, with an unmarked stack counting as Purity.UNMEASURED. One game is
 * shared by both tests, and run advances it tick by tick with the vessel powered until a condition
 * holds.
 */
package ru.zaldeto.azeotrope.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.AutoclaveBlock;
import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Output batches of purity-marked products, as the autoclave keeps them. */
class BatchesTest {
    /**
     * Started once before the tests and stopped after the last one.
     */
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * A sodium bicarbonate stack of the given count marked with the given purity.
     */
    private static ItemStack soda(int count, float purity) {
        ItemStack stack = new ItemStack(AzItems.SODIUM_BICARBONATE.get(), count);
        stack.set(AzDataComponents.PURITY.get(), purity);
        return stack;
    }

    @Test
    void autoclaveMergesRunsIntoOneBatchAtTheMeanPurityAndRefusesOthers() {
        BlockPos pos = new BlockPos(-20, -60, 20);
        game.level().setBlock(pos, AzBlocks.AUTOCLAVE.get().defaultBlockState(), 3);
        AutoclaveBlockEntity autoclave = (AutoclaveBlockEntity) game.level().getBlockEntity(pos);
        IItemHandler items = game.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        IFluidHandler fluids = game.level().getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        IEnergyStorage power = game.level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
        // Reads the block's ACTIVE state fresh on each call, so checks after ticks see the current
        // value.
        BooleanSupplier active = () -> game.level().getBlockState(pos).getValue(AutoclaveBlock.ACTIVE);

        // The Solvay recipe at the second stage's 300 kPa; the pressure is built up first, so every
        // run works under the same conditions and makes the same purity.
        autoclave.setStage(1);
        // The pressure reaches 300 before any reagent goes in, and it is given at most 100 ticks
        // to get there.
        run(power, () -> autoclave.pressure() == 300, 100);
        for (String gas : new String[] {"azeotrope:ammonia_water", "azeotrope:carbon_dioxide"}) {
            var fluid = BuiltInRegistries.FLUID.get(ResourceLocation.parse(gas));
            // Each fluid must be taken in full, 1000 mB of each.
            assertEquals(1000, fluids.fill(new FluidStack(fluid, 1000), IFluidHandler.FluidAction.EXECUTE));
        }
        // Four rock salt give a first output of 2 soda, which is taken out so its purity can be
        // used later.
        items.insertItem(AutoclaveBlockEntity.SLOT_INPUT, new ItemStack(AzItems.ROCK_SALT.get(), 4), false);
        run(power, () -> !items.getStackInSlot(AutoclaveBlockEntity.SLOT_OUTPUT).isEmpty(), 3000);
        ItemStack first = items.extractItem(AutoclaveBlockEntity.SLOT_OUTPUT, 64, false);
        assertEquals(2, first.getCount());
        Float made = first.get(AzDataComponents.PURITY.get());
        assertNotNull(made, "the run's purity is marked on its product");

        // Another batch that differs in more than purity, or one without room, stalls the vessel.
        ItemStack tainted = soda(2, 0.9F);
        tainted.set(AzDataComponents.TAINT.get(), 3);
        items.insertItem(AutoclaveBlockEntity.SLOT_OUTPUT, tainted, false);
        game.tick(2);
        assertFalse(active.getAsBoolean());
        items.extractItem(AutoclaveBlockEntity.SLOT_OUTPUT, 64, false);
        // 63 in the slot leaves no room for the next run's 2, since 63 + 2 > 64, so it stalls
        // again.
        items.insertItem(AutoclaveBlockEntity.SLOT_OUTPUT, soda(63, 0.9F), false);
        game.tick(2);
        assertFalse(active.getAsBoolean());

        // One at 0.9 and the next run's two make one batch of three at the count-weighted mean.
        items.extractItem(AutoclaveBlockEntity.SLOT_OUTPUT, 62, false);
        game.tick(1);
        assertTrue(active.getAsBoolean());
        run(power, () -> items.getStackInSlot(AutoclaveBlockEntity.SLOT_OUTPUT).getCount() == 3, 3000);
        ItemStack batch = items.getStackInSlot(AutoclaveBlockEntity.SLOT_OUTPUT);
        assertEquals((0.9F + made * 2) / 3, batch.get(AzDataComponents.PURITY.get()), 1e-4);
    }

    // Ticks until done (keeping the vessel powered), failing after max ticks.
    private static void run(IEnergyStorage power, BooleanSupplier done, int max) {
        for (int t = 0; !done.getAsBoolean(); t++) {
            assertTrue(t < max, "not done after " + max + " ticks");
            power.receiveEnergy(Integer.MAX_VALUE, false);
            game.tick(1);
        }
    }

    @Test
    void anUnmarkedSideCountsAsUnmeasured() {
        ItemStack into = new ItemStack(AzItems.SODIUM_BICARBONATE.get(), 6);
        // The six unmarked items count at UNMEASURED, giving (UNMEASURED × 6 + 0.95 × 2) / 8
        // across the merged eight.
        Batches.merge(into, soda(2, 0.95F));
        assertEquals(8, into.getCount());
        assertEquals((Purity.UNMEASURED * 6 + 0.95F * 2) / 8, into.get(AzDataComponents.PURITY.get()), 1e-6);
        // An empty target fits anything; a stack of a different item does not fit.
        assertTrue(Batches.fits(ItemStack.EMPTY, into));
        assertFalse(Batches.fits(into, new ItemStack(AzItems.ROCK_SALT.get())));
    }
}
