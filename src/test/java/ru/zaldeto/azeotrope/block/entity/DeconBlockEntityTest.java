/*
 * Drives a decontamination controller through each halt it reports, in the order its checks fall:
 * no casing frame, no lime milk, no energy, then a running and sealed dome, then back to no_power
 * and no_structure. The single test starts and stops its own game. It plants contamination within
 * the dome's reach, builds the casing frame, fills the tank and charges the energy store. After
 * each change it ticks long enough for the controller to rescan the frame (20 ticks) or finish a
 * run (4 ticks), then reads the menu.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.CasingBlock;
import ru.zaldeto.azeotrope.block.DeconBlock;
import ru.zaldeto.azeotrope.menu.DeconMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.world.Contamination;

/** The decontamination tower: a controller on a casing frame that seals and scrubs a dome while fed. */
class DeconBlockEntityTest {
    @Test
    void towerHaltsForWhatItLacksThenSealsAndScrubs() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        BlockPos pos = new BlockPos(6, -58, 6);
        BlockPos dirty = new BlockPos(20, -61, 6);
        // The spot is 14 blocks east of the controller and 3 lower, inside the reach. Every later
        // check is measured from before, the value read back after the set, rather than from 3000.
        Contamination.set(level, dirty, 3000);
        int before = Contamination.get(level, dirty);
        level.setBlock(pos, AzBlocks.DECON.get().defaultBlockState(), 3);
        DeconBlockEntity decon = assertInstanceOf(DeconBlockEntity.class, level.getBlockEntity(pos));
        // The menu is opened directly on the player, so halt() can be read after each step without
        // a click.
        game.player().openMenu(decon, pos);
        DeconMenu menu = assertInstanceOf(DeconMenu.class, game.player().containerMenu);
        game.tick(20);
        assertEquals("azeotrope.decon.no_structure", menu.halt());

        // Eight casings go in: one on each horizontal side of the two blocks under the controller.
        // That completes the frame at the next scan.
        for (int depth = 1; depth <= 2; depth++) {
            for (Direction side : Direction.Plane.HORIZONTAL) {
                level.setBlock(pos.below(depth).relative(side), AzBlocks.STEEL_CASING.get().defaultBlockState(), 3);
            }
        }
        game.tick(20);
        assertEquals("azeotrope.decon.no_lime", menu.halt());
        assertTrue(level.getBlockState(pos).getValue(DeconBlock.FORMED));
        assertTrue(level.getBlockState(pos.below(2).north()).getValue(CasingBlock.FORMED));

        IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        // The tank takes only lime milk, so electrolyte is refused in full and fill returns 0.
        assertEquals(0, tank.fill(AzFluids.ELECTROLYTE.stack(1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(1000, tank.fill(AzFluids.LIME_MILK.stack(1000), IFluidHandler.FluidAction.EXECUTE));
        game.tick(20);
        assertEquals("azeotrope.decon.no_power", menu.halt());

        // 16384 covers one four-tick run of 10000 but not a second, which is what makes the next
        // run halt.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP).receiveEnergy(16_384, false);
        game.tick(4);
        assertTrue(menu.running());
        BlockState state = level.getBlockState(pos);
        assertTrue(state.getValue(DeconBlock.ACTIVE));
        assertTrue(level.getBlockState(pos.below().east()).getValue(CasingBlock.ENERGISED));
        // One run of four ticks takes 4 × 2500 energy and 5 mB of lime, and scrubs 6 from each spot in reach.
        assertEquals(16_384 - 10_000, decon.energy().getEnergyStored());
        assertEquals(995, menu.lime());
        assertEquals(before - 6, Contamination.get(level, dirty));
        // Inside the dome contamination cannot rise; outside it can.
        assertTrue(DeconBlockEntity.sealed(level, dirty));
        // add returns the stored level, which stays at before - 6 because the spot is sealed.
        assertEquals(before - 6, Contamination.add(level, dirty, 500));
        assertFalse(DeconBlockEntity.sealed(level, pos.offset(DeconBlockEntity.RADIUS + 1, 0, 0)));

        // The next run lacks energy: the dome opens at once.
        game.tick(4);
        // 16384 - 10000 leaves 6384, short of the 10000 a run needs. The run halts at once,
        // unseals the dome and clears ENERGISED on the casings.
        assertEquals("azeotrope.decon.no_power", menu.halt());
        assertFalse(DeconBlockEntity.sealed(level, dirty));
        assertFalse(level.getBlockState(pos.below().east()).getValue(CasingBlock.ENERGISED));

        // A broken casing is seen at the next frame scan.
        level.setBlock(pos.below().east(), Blocks.AIR.defaultBlockState(), 3);
        game.tick(20);
        assertEquals("azeotrope.decon.no_structure", menu.halt());
        // Only the removed casing counts as missing, yet FORMED is cleared even on casings that
        // still stand.
        assertEquals(1, decon.missingCount());
        assertFalse(level.getBlockState(pos.below(2).north()).getValue(CasingBlock.FORMED));
        game.stop();
    }
}
