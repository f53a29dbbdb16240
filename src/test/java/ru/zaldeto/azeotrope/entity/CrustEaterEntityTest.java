/*
 * Checks the crust eater mob in a headless game. One test stacks manganese crust and watches the
 * eater eat it one layer at a time, taking contamination off with each bite. A slug then appears,
 * and the test checks that the eater stops scraping and hurts it. The other test lays a crust ring
 * around the player and runs ten minutes of ticks. Every new eater must spawn on crust, 11 to 25
 * blocks out, and only while fewer than two eaters are near.
 */
package ru.zaldeto.azeotrope.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ManganeseCrustBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.world.Contamination;

/** The crust eater walks to manganese crust and gnaws it a layer at a time; it drops that for a slug; it spawns on crust. */
class CrustEaterEntityTest {
    /**
     * Replaces the block with manganese crust of the given layer count; 8 layers makes a full
     * block.
     */
    private static void crust(ServerLevel level, BlockPos pos, int layers) {
        level.setBlock(pos, AzBlocks.MANGANESE_CRUST.get().defaultBlockState()
                .setValue(ManganeseCrustBlock.LAYERS, layers), 3);
    }

    @Test
    void eatsTheTopLayerAndHuntsSlugs() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        game.tick(1);
        BlockPos crust = new BlockPos(20, -60, 0);
        // A full block with two layers on top, under air dense enough that the crust does not weather.
        crust(level, crust, 8);
        crust(level, crust.above(), 2);
        Contamination.add(level, crust.above(), 6000);
        CrustEaterEntity eater = AzEntities.CRUST_EATER.get().create(level);
        // Spawned five blocks east of the crust column at x=20, so it has to walk there before it
        // can eat.
        eater.moveTo(25.5, -60, 0.5, 0, 0);
        level.addFreshEntity(eater);
        assertFalse(eater.addEffect(new MobEffectInstance(AzEffects.BLIGHT, 200)), "immune to blight");

        // Waits up to 400 ticks for the top stack to drop from 2 layers. The loop ends on the
        // first bite, so the asserts below see one bite exactly.
        for (int i = 0; i < 400 && level.getBlockState(crust.above()).getValue(ManganeseCrustBlock.LAYERS) == 2; i++) {
            game.tick(1);
        }
        // The bite takes the top of the stack first.
        assertEquals(1, level.getBlockState(crust.above()).getValue(ManganeseCrustBlock.LAYERS));
        // The full block below is untouched while the stack above still has a layer.
        assertEquals(8, level.getBlockState(crust).getValue(ManganeseCrustBlock.LAYERS));
        // Each bite takes BITE from the contamination of the cell it ate from.
        assertEquals(6000 - CrustEaterEntity.BITE, Contamination.get(level, crust.above()));
        assertTrue(eater.isScraping());
        // 80 more ticks, enough for the last layer to go.
        game.tick(80);
        assertTrue(level.getBlockState(crust.above()).isAir(), "the last layer goes with the block");

        // A slug in sight: the eater stops gnawing and goes for it.
        ManganeseSlugEntity slug = AzEntities.MANGANESE_SLUG.get().create(level);
        // Slug placed about three blocks from the crust spot, within the eater's sight.
        slug.moveTo(23.5, -60, 3.5, 0, 0);
        level.addFreshEntity(slug);
        // Waits up to 200 ticks for the slug's first damage, which ends the loop.
        for (int i = 0; i < 200 && slug.getHealth() == slug.getMaxHealth(); i++) {
            game.tick(1);
        }
        assertEquals(slug, eater.getTarget());
        assertFalse(eater.isScraping());
        assertTrue(slug.getHealth() < slug.getMaxHealth());
        game.stop();
    }

    @Test
    void spawnsOnCrustAroundThePlayerUpToTheLimit() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        game.tick(1);
        // A ring of crust 11 to 24 blocks out, under air dense enough to keep it.
        for (int x = -25; x <= 25; x++) {
            for (int z = -25; z <= 25; z++) {
                if (x * x + z * z >= 11 * 11) crust(level, new BlockPos(x, -60, z), 1);
                if (x % 5 == 0 && z % 5 == 0 && x * x + z * z >= 13 * 13) {
                    Contamination.add(level, new BlockPos(x, -60, z), Contamination.MAX);
                }
            }
        }
        // A 65-block box around the player counts the eaters that are near.
        AABB near = new AABB(player.blockPosition()).inflate(32);
        Set<CrustEaterEntity> seen = new HashSet<>();
        for (int t = 0; t < 12000; t++) {
            // The count is taken before the tick, so a newly spawned eater is judged by how many
            // were near when it appeared.
            int before = level.getEntitiesOfClass(CrustEaterEntity.class, near).size();
            game.tick(1);
            // The search box is inflated a further 100 blocks, so an eater that wandered off is
            // still found and not mistaken for a new spawn.
            for (CrustEaterEntity eater : level.getEntitiesOfClass(CrustEaterEntity.class, near.inflate(100))) {
                // Set.add returns true only the first time, so each eater's spawn checks run once.
                if (seen.add(eater)) {
                    assertTrue(before < 2, "an eater spawned while " + before + " were near");
                    // Horizontal distance: the player's x and z are paired with the eater's own y.
                    double d = Math.sqrt(eater.distanceToSqr(player.getX(), eater.getY(), player.getZ()));
                    assertTrue(d >= 11 && d <= 25, "spawned " + d + " blocks away");
                    assertTrue(level.getBlockState(eater.blockPosition()).is(AzBlocks.MANGANESE_CRUST.get()));
                }
            }
        }
        // Over 12,000 ticks, at least two eaters must have spawned.
        assertTrue(seen.size() >= 2, seen.size() + " eaters");
        game.stop();
    }
}
