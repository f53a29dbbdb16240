/*
 * Fills the ground around the player with maximum contamination and runs 3000 ticks, catching each
 * slug the first time it appears. A new slug is allowed only if fewer than the limit were near the
 * player the tick before. It must stand 9.5 to 23.5 blocks away horizontally, on ground of at
 * least 4000. By the end, at least the limit's count must have spawned.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.entity.ManganeseSlugEntity;

/** The contamination ticker spawns manganese slugs on dense ground around a player standing in it, up to the limit. */
class SlugSpawnTest {
    @Test
    void slugsAppearOnDenseGroundAwayFromThePlayerUpToTheLimit() {
        // Started and stopped inside the test, with no shared setup.
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        player.getAbilities().instabuild = true; // not hunted meanwhile
        game.tick(1);
        // Points every 5 blocks from -25 to 25 on x and z: 11 × 11 = 121 points at MAX.
        for (int x = -25; x <= 25; x += 5) {
            for (int z = -25; z <= 25; z += 5) {
                Contamination.add(level, new BlockPos(x, -60, z), Contamination.MAX);
            }
        }
        int limit = AzConfig.SLUG_LIMIT.get();
        AABB around = new AABB(player.blockPosition()).inflate(28);
        Set<ManganeseSlugEntity> seen = new HashSet<>();
        for (int t = 0; t < 3000; t++) {
            // Counted before the tick, so a slug spawned during the tick is judged by how many
            // were already near.
            int before = level.getEntitiesOfClass(ManganeseSlugEntity.class, around).size();
            game.tick(1);
            // The wider box also catches slugs that wandered past 28 blocks.
            for (ManganeseSlugEntity slug : level.getEntitiesOfClass(ManganeseSlugEntity.class, around.inflate(100))) {
                if (seen.add(slug)) {
                    assertTrue(before < limit, "a slug spawned while " + before + " were near");
                    // The slug's own y is used, so only horizontal distance counts.
                    double d = Math.sqrt(slug.distanceToSqr(player.getX(), slug.getY(), player.getZ()));
                    assertTrue(d >= 9.5 && d < 23.5, "spawned " + d + " blocks away");
                    assertTrue(Contamination.get(level, slug.blockPosition()) >= 4000);
                }
            }
        }
        // At least the limit must be reached overall, since slugs can leave or despawn and be
        // replaced.
        assertTrue(seen.size() >= limit, seen.size() + " slugs");
        game.stop();
    }
}
