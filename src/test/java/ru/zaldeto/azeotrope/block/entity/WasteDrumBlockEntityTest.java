package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.world.Contamination;

/** A waste drum keeps the ground around it contaminated, topping it up to its floor every hundred ticks. */
class WasteDrumBlockEntityTest {
    @Test
    void drumLeaksUpToItsFloorAndNoFurther() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        BlockPos pos = new BlockPos(-5, -60, 4);
        level.setBlock(pos, AzBlocks.WASTE_DRUM.get().defaultBlockState(), 3);
        game.tick(WasteDrumBlockEntity.EVERY - 1);
        assertEquals(0, Contamination.get(level, pos));
        game.tick(1);
        assertEquals(WasteDrumBlockEntity.LEAK, Contamination.get(level, pos));

        // Just under the floor it adds only the difference; at the floor it adds nothing.
        Contamination.set(level, pos, WasteDrumBlockEntity.FLOOR - 20);
        game.tick(WasteDrumBlockEntity.EVERY);
        assertEquals(WasteDrumBlockEntity.FLOOR, Contamination.get(level, pos));
        game.tick(WasteDrumBlockEntity.EVERY);
        assertEquals(WasteDrumBlockEntity.FLOOR, Contamination.get(level, pos));
        game.stop();
    }
}
