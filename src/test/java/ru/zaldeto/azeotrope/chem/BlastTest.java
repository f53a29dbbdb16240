/*
 * Checks how Blast.of sorts a power into three zones of BlastTooltip.SCALE, and that the two
 * bavarium charges' tooltips report the expected zone. The class starts one game before its test
 * and stops it afterwards, and the registered charge blocks are read from that game.
 */
package ru.zaldeto.azeotrope.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ChargeBlock;
import ru.zaldeto.azeotrope.item.BlastTooltip;
import ru.zaldeto.azeotrope.registry.AzBlocks;

/** The blast zones of the tooltip scale, as the charges' tooltips show them. */
class BlastTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static Blast shown(Block charge) {
        // Casts the block to ChargeBlock, builds the extra tooltip parts for a one-item stack, and
        // reads the kind from the first part as a BlastTooltip. A charge whose first part is of
        // another class fails with a ClassCastException.
        return ((BlastTooltip) ((ChargeBlock) charge).extraBlocks(new ItemStack(charge)).getFirst()).kind();
    }

    @Test
    void powerFallsIntoAFifthAHalfOrTheRestOfTheScale() {
        // The charge (power 8) is strong, the advanced one (16) devastating.
        assertEquals(Blast.STRONG, shown(AzBlocks.BAVARIUM_CHARGE_BLOCK.get()));
        assertEquals(Blast.DEVASTATING, shown(AzBlocks.BAVARIUM_CHARGE_ADVANCED.get()));
        assertEquals(Blast.WEAK, Blast.of(0F));
        // Exactly a fifth of the scale is still weak, and the next float above it is strong, so
        // each zone includes its upper bound. The same holds at half the scale.
        assertEquals(Blast.WEAK, Blast.of(BlastTooltip.SCALE / 5));
        assertEquals(Blast.STRONG, Blast.of(Math.nextUp(BlastTooltip.SCALE / 5)));
        assertEquals(Blast.STRONG, Blast.of(BlastTooltip.SCALE / 2));
        assertEquals(Blast.DEVASTATING, Blast.of(Math.nextUp(BlastTooltip.SCALE / 2)));
        // The tooltip colours its zones by cells - 1.
        for (Blast kind : Blast.values()) {
            // The enum order fixes each zone's cell count, so reordering or inserting a constant
            // changes the tooltip's colouring.
            assertEquals(kind.ordinal() + 1, kind.cells);
        }
    }
}
