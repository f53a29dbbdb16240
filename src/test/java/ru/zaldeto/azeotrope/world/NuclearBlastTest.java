/*
 * Sets off a radius-6 blast beside a zombie and checks effects at once: the kill, the player's
 * health, the untouched ground, and the fallout and radioactive ground values. Then it waits 21
 * ticks and checks the crater, bedrock, scorched ring, untouched grass, fallout range and settled
 * crust.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A nuclear blast: the flash kills close by, the crater is cut slice by slice, the ring scorched, fallout settles. */
class NuclearBlastTest {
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
    void blastCutsACraterScorchesItsRingAndLeavesFallout() {
        ServerLevel level = game.level();
        game.tick(1);
        BlockPos centre = new BlockPos(40, -60, 0);
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // The zombie stands 3 blocks east of the centre, inside the kill radius.
        zombie.moveTo(centre.getX() + 3.5, centre.getY(), centre.getZ() + 0.5, 0, 0);
        level.addFreshEntity(zombie);
        // Health is recorded before the blast, to show the distant player is unhurt.
        float health = game.player().getHealth();

        // Radius 6: crater depth 8, scorch ring to 12 blocks, fallout out to 24.
        NuclearBlast.start(level, Vec3.atBottomCenterOf(centre), 6);
        assertTrue(zombie.isDeadOrDying(), "in the kill radius");
        assertEquals(health, game.player().getHealth(), "40 blocks away, beyond the burn radius");
        assertTrue(level.getBlockState(centre.below()).is(Blocks.GRASS_BLOCK), "the crater is cut over ticks");
        // Fallout at the centre reads 10000 right after start, while the crater is still uncut.
        assertEquals(10000, Fallout.at(level, centre), "the fallout spot is there at once");
        assertEquals(0, RadioactiveGround.at(level, centre), "its ground settles after the crater");

        // 21 ticks in all, enough for the crater to be finished.
        game.tick(13 + 7 + 1);
        assertTrue(level.getBlockState(centre.below()).isAir());
        // The dirt down to bedrock is cut away (settling fallout may lay crust on the floor).
        assertFalse(level.getBlockState(centre.below(2)).is(Blocks.DIRT));
        assertFalse(level.getBlockState(centre.below(3)).is(Blocks.DIRT));
        // centre.below(4) is y -64, under the cut dirt.
        assertTrue(level.getBlockState(centre.below(4)).is(Blocks.BEDROCK), "bedrock survives");
        assertTrue(level.getBlockState(centre.offset(9, -1, 0)).is(Blocks.COARSE_DIRT), "scorched ring");
        assertTrue(level.getBlockState(centre.offset(30, -1, 0)).is(Blocks.GRASS_BLOCK), "beyond ring and fallout");
        // 24 blocks is four times radius 6, where fallout reads 0.
        assertEquals(0, Fallout.at(level, centre.offset(24, 0, 0)), "fallout reaches four radii");
        int crust = 0;
        // Checks the top block of each of 41 × 41 columns around the centre. At least one must be
        // manganese crust.
        for (int dx = -20; dx <= 20; dx++) {
            for (int dz = -20; dz <= 20; dz++) {
                BlockPos column = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE,
                        centre.offset(dx, 0, dz));
                if (level.getBlockState(column.below()).is(ru.zaldeto.azeotrope.registry.AzBlocks.MANGANESE_CRUST.get())) crust++;
            }
        }
        assertTrue(crust > 0, "the settled fallout left crust");
    }
}
