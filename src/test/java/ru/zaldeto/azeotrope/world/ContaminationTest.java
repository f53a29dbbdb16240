/*
 * Checks the contamination field, whose values are kept as points grouped by chunk. The first test
 * covers adding, reading with distance falloff, topping up a nearby point, cleaning with slaked
 * lime, and removing a point with a large negative addition. The second test leaves a spot at the
 * maximum for 12000 ticks and checks that grass turns to coarse dirt and that new points spread.
 * Each test runs in a fresh server session that is ticked once first, so the chunks nearby are
 * loaded.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;

/** The contamination field: points kept in chunks, their reach, cleaning with lime, and the ticker's withering. */
class ContaminationTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Counts the points stored in the chunk holding pos; shifting block coordinates right by 4
     * gives chunk coordinates, and a missing chunk record counts as zero.
     */
    private static int points(ServerLevel level, BlockPos pos) {
        ContaminationPoints p = Contamination.points(level, pos.getX() >> 4, pos.getZ() >> 4);
        return p == null ? 0 : p.keys().length;
    }

    @Test
    void pointsReachAroundThemAndLimeCleansThem() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos spot = new BlockPos(40, -60, 40);
        game.tick(1); // the chunks around the player load
        // add returns the point's new value, here the whole 3000 on an empty spot.
        assertEquals(3000, Contamination.add(level, spot, 3000));
        assertEquals(1, points(level, spot));
        assertEquals(3000, Contamination.get(level, spot.offset(3, 0, 0)), "the core");
        // Between the core and 8 blocks the reading falls linearly: 3000 * 3 / 5 = 1800 at
        // distance 5, and it reaches 0 at distance 8.
        assertEquals(1800, Contamination.get(level, spot.offset(5, 0, 0)), "3000 * (8 - 5) / 5");
        assertEquals(0, Contamination.get(level, spot.offset(8, 0, 0)));
        // Four blocks straight up already reads 0, while five blocks sideways still reads 1800, so
        // the reach ends sooner vertically.
        assertEquals(0, Contamination.get(level, spot.above(4)));
        // An addition close by tops up the same point.
        assertEquals(3500, Contamination.add(level, spot.east(), 500));
        assertEquals(1, points(level, spot));
        // Reads the stored point by its packed block position; it now holds 3000 + 500.
        assertEquals(3500, Contamination.spot(level, spot.asLong()));

        // Slaked lime on the ground takes off the configured 600 and is used up.
        ItemStack lime = new ItemStack(AzItems.SLAKED_LIME.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, lime);
        player.gameMode.useItemOn(player, level, lime, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(spot), Direction.UP, spot, false));
        // The point drops by 600, from 3500 to 2900, and one lime is used; the chat line reports
        // the values before and after.
        assertEquals(2900, Contamination.get(level, spot));
        assertEquals(1, lime.getCount());
        assertTrue(player.chatLog.getLast().getString().contains("azeotrope.contamination.cleaned(3500, 2900)"));
        BlockPos clean = spot.offset(30, 0, 0);
        player.gameMode.useItemOn(player, level, lime, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clean), Direction.UP, clean, false));
        // Thirty blocks out there is nothing to clean, so the lime is kept.
        assertEquals(1, lime.getCount());
        assertTrue(player.chatLog.getLast().getString().contains("azeotrope.contamination.already_clean"));
        // Away from the core the point is lowered so far that the reading there falls by the whole 600.
        BlockPos edge = spot.offset(5, 0, 0);
        player.gameMode.useItemOn(player, level, lime, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(edge), Direction.UP, edge, false));
        // Before cleaning, the edge read 2900 * 3 / 5 = 1740. To lower that reading by 600, the
        // point itself has to fall by 600 * 5 / 3 = 1000, to 1900.
        assertEquals(1140, Contamination.get(level, edge), "2900 * (8 - 5) / 5 - 600");

        // Taking more than there is removes the point altogether.
        Contamination.add(level, spot, -5000);
        assertEquals(0, points(level, spot));
    }

    @Test
    void heavyContaminationWithersGrassAndCreeps() {
        ServerLevel level = game.level();
        BlockPos spot = game.player().blockPosition().offset(4, 0, 4);
        game.tick(1);
        Contamination.set(level, spot, Contamination.MAX);
        // 12000 ticks give the ticker time to wither the grass and creep.
        game.tick(12000);
        int withered = 0;
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                // For each column of the 17x17 area, the block one below the spot's level is
                // checked, where the grass lies.
                if (level.getBlockState(spot.offset(dx, -1, dz)).is(Blocks.COARSE_DIRT)) withered++;
            }
        }
        assertTrue(withered > 0, "no grass withered");
        // Creeping put new points six to ten blocks out.
        int spread = 0;
        // Chunks -2 to 2 on both axes cover blocks -32 to 47 from the origin; more than one point
        // there means new ones were added beside the one that was set.
        for (int cx = -2; cx <= 2; cx++) {
            for (int cz = -2; cz <= 2; cz++) {
                ContaminationPoints p = Contamination.points(level, cx, cz);
                spread += p == null ? 0 : p.keys().length;
            }
        }
        assertTrue(spread > 1, "no creep");
    }
}
