/*
 * Checks the energy buffer in three cases. The first is an electrolyzer's capability before and
 * after its first tick retunes it from the loaded electrolysis recipes, and while it runs on
 * brine. The second is a thermocouple that refuses input, yet fills itself from lava and water and
 * gives at most 512 a call. The third is a bare AzEnergyStorage whose limits, retune, clamping and
 * change callback are driven directly. The game is shared by the class, and each block gets its
 * own position.
 */
package ru.zaldeto.azeotrope.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/** The energy buffer's rules, as machines and generators show them through their energy capability. */
class AzEnergyStorageTest {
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
     * Places the block with flag 3 and returns its energy capability as seen from the north side.
     */
    private static IEnergyStorage place(BlockPos pos, Block block) {
        game.level().setBlock(pos, block.defaultBlockState(), 3);
        return game.level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH);
    }

    @Test
    void electrolyzerTakesByIntakeGivesNothingAndPaysWholeDraws() {
        ServerLevel level = game.level();
        var brine = BuiltInRegistries.FLUID.get(ResourceLocation.parse("azeotrope:brine"));
        List<ElectrolysisRecipe> recipes = level.getRecipeManager().getAllRecipesFor(AzRecipes.ELECTROLYSIS_TYPE.get())
                .stream().map(RecipeHolder::value).toList();
        // draw is the per-tick energy of the recipe whose input is brine. orElseThrow fails the
        // test if no such recipe is loaded.
        int draw = recipes.stream().filter(r -> r.input().getFluid() == brine).findFirst().orElseThrow().energyPerTick();
        BlockPos pos = new BlockPos(20, -60, 20);
        IEnergyStorage cell = place(pos, AzBlocks.ELECTROLYZER.get());

        // Before the first tick: the built-in buffer, 4096 a call; a simulated offer stores nothing.
        assertEquals(4096, cell.receiveEnergy(100_000, true));
        assertEquals(0, cell.getEnergyStored());
        assertFalse(cell.canExtract());
        // held is one and a half draws. For example, a draw of 40 gives 60, enough for one working
        // tick but not two.
        int held = draw + draw / 2;
        cell.receiveEnergy(held, false);
        // The electrolyzer refuses extraction, so a real extract returns 0 and the charge stays.
        assertEquals(0, cell.extractEnergy(100, false));
        assertEquals(held, cell.getEnergyStored());

        // The first tick retunes the buffer from the loaded recipes: room for three of the cheapest
        // cycles, an intake of four ticks of the hungriest draw (at least 1024); the charge is kept.
        game.tick(1);
        // For example, recipes costing 20 per tick for 100 ticks and 50 per tick for 40 ticks give
        // a cheapest cycle of 2000 and an intake of max(1024, 4 x 50) = 1024.
        int cycle = recipes.stream().mapToInt(r -> r.energyPerTick() * r.time()).min().orElseThrow();
        int intake = Math.max(1024, 4 * recipes.stream().mapToInt(ElectrolysisRecipe::energyPerTick).max().orElseThrow());
        assertEquals(EnergyBudget.forCost(cycle), cell.getMaxEnergyStored());
        assertEquals(held, cell.getEnergyStored());
        // A simulated maximal offer is capped both by the intake and by the room left above held.
        assertEquals(Math.min(intake, cell.getMaxEnergyStored() - held), cell.receiveEnergy(Integer.MAX_VALUE, true));

        // With brine in the feed, each working tick takes the whole draw or nothing.
        IFluidHandler fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        assertEquals(1000, fluids.fill(new FluidStack(brine, 1000), IFluidHandler.FluidAction.EXECUTE));
        game.tick(1);
        // One working tick leaves half a draw, for example 60 - 40 = 20.
        assertEquals(held - draw, cell.getEnergyStored());
        game.tick(3);
        assertEquals(held - draw, cell.getEnergyStored(), "a draw cannot be paid from less, so none is taken");
        // Topping up by the draw minus the leftover brings the store to exactly one draw, for
        // example 20 + 20 = 40, which the next tick spends down to zero.
        cell.receiveEnergy(draw - (held - draw), false);
        game.tick(1);
        assertEquals(0, cell.getEnergyStored());
    }

    @Test
    void thermocoupleFillsItselfPastAZeroIntakeAndGivesByItsLimit() {
        BlockPos pos = new BlockPos(26, -60, 20);
        IEnergyStorage cell = place(pos, AzBlocks.THERMOCOUPLE.get());
        // The thermocouple refuses input both through canReceive and by accepting 0 from
        // receiveEnergy.
        assertFalse(cell.canReceive());
        assertEquals(0, cell.receiveEnergy(1000, false));

        IFluidHandler fluids = game.level().getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        fluids.fill(new FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE);
        fluids.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        // A hundred ticks with lava and water in its tanks let it generate more than 512 on its
        // own.
        game.tick(100);
        int made = cell.getEnergyStored();
        assertTrue(made > 512, "lava over water generated " + made);
        assertEquals(0, cell.receiveEnergy(1000, false));
        // One extraction is capped at 512, even when far more is asked and stored.
        assertEquals(512, cell.extractEnergy(100_000, false));
        assertEquals(made - 512, cell.getEnergyStored());
    }

    @Test
    void retuneLosesWhatNoLongerFitsAndOnlyChangesNotify() {
        int[] changes = {0};
        // The storage is built with 1000, 100 and 50. The callback counts change notices in a
        // one-element array, so the lambda can increment it.
        AzEnergyStorage storage = new AzEnergyStorage(1000, 100, 50, () -> changes[0]++);
        // generate is not held to the 100 receive limit and fills straight to 1000. A full store
        // then takes nothing.
        assertEquals(1000, storage.generate(5000));
        assertEquals(0, storage.generate(1));
        // Consuming more than is stored fails. consume(0) succeeds without a change, so only the
        // first generate has counted.
        assertFalse(storage.consume(1001));
        assertTrue(storage.consume(0));
        assertEquals(1, changes[0]);
        // retune(400, 0) drops the 600 that no longer fit, and afterwards a receive takes 0 while
        // an extract still gives 50.
        storage.retune(400, 0);
        assertEquals(400, storage.getEnergyStored());
        assertEquals(0, storage.receiveEnergy(10, false));
        assertEquals(50, storage.extractEnergy(1000, false));
        // A negative value clamps to 0.
        storage.setEnergy(-5);
        assertEquals(0, storage.getEnergyStored());
        // Four changes: the first generate, the retune from 1000 to 400, the extract of 50, and
        // the clamp from 350 to 0.
        assertEquals(4, changes[0]);
    }
}
