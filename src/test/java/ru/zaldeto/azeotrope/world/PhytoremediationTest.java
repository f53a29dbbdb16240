/*
 * Breaks short grass 1000 times at one spot and counts the mustard seeds dropped, within loose
 * bounds. Then it leaves ten biomass to despawn and checks the contamination this leaves at that
 * spot.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;

/** Phytoremediation: short grass sometimes yields mustard seeds; biomass left to rot gives its load back. */
class PhytoremediationTest {
    /**
     * Set anew in start for the test and stopped in stop.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void grassYieldsSeedsAndRottingBiomassContaminates() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        game.tick(1);
        // 2% of broken short grass drops mustard seeds: about 20 in 1000.
        BlockPos grass = player.blockPosition().offset(-5, 0, -5);
        // The same block is replanted and broken each round, so all drops gather around one point.
        for (int i = 0; i < 1000; i++) {
            level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), 3);
            player.gameMode.destroyBlock(grass);
        }
        int seeds = level.getEntitiesOfClass(ItemEntity.class, new AABB(grass).inflate(2),
                e -> e.getItem().is(AzItems.MUSTARD_SEEDS.get())).size();
        // 5 to 45 leaves room for chance around the expected 20.
        assertTrue(seeds >= 5 && seeds <= 45, seeds + " seeds");

        // Ten biomass lying out until they despawn return 60 ppm each.
        BlockPos heap = new BlockPos(20, -60, 20);
        ItemEntity biomass = new ItemEntity(level, heap.getX() + 0.5, heap.getY(), heap.getZ() + 0.5,
                new ItemStack(AzItems.MUSTARD_BIOMASS.get(), 10));
        // The heap spot starts with no contamination, so all of the later 600 comes from the
        // biomass.
        level.addFreshEntity(biomass);
        assertEquals(0, Contamination.get(level, heap));
        // lifespan + 1 ticks makes the item outlive its lifespan and despawn. 10 biomass × 60 =
        // 600.
        game.tick(biomass.lifespan + 1);
        assertTrue(biomass.isRemoved());
        assertEquals(600, Contamination.get(level, heap));
    }
}
