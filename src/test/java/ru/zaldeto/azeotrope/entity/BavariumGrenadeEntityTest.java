/*
 * Runs a headless game and throws each bavarium grenade variant from the player's hand: contact,
 * fused and sticky. Each throw is followed tick by tick until the entity is removed. The test then
 * checks where the grenade went off, how long its flight took, that the ground under it is air,
 * and how much contamination was left. One player and level are shared by every throw in a test,
 * so each case sets its own yaw and main-hand stack before it throws. The sticky case places a
 * wall, checks that the grenade holds still on it, then removes the wall to see it drop.
 */
package ru.zaldeto.azeotrope.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.Contamination;

/** Bavarium grenades: thrown from the hand, they blow a crater and dirty the ground where they go off. */
class BavariumGrenadeEntityTest {
    /**
     * Searches a 129-block box around the player and asserts exactly one grenade is there. A
     * leftover grenade from an earlier throw, or a throw that spawned nothing, fails here before
     * any ticking starts.
     */
    private static BavariumGrenadeEntity thrown(ServerLevel level, ServerPlayer player) {
        List<BavariumGrenadeEntity> all = level.getEntitiesOfClass(BavariumGrenadeEntity.class,
                new AABB(player.blockPosition()).inflate(64));
        assertEquals(1, all.size());
        return all.getFirst();
    }

    /** Ticks until the grenade is gone; returns where it was last, and how many ticks that took. */
    private static Vec3 untilBlown(Launcher game, BavariumGrenadeEntity grenade, int[] ticks) {
        // The int array is an out parameter: the caller reads ticks[0] afterwards, and the fuse
        // case zeroes it before reuse.
        Vec3 last = grenade.position();
        // The 400-tick cap stops a grenade that never goes off from hanging the test; the caller's
        // tick asserts then fail instead.
        while (!grenade.isRemoved() && ticks[0] < 400) {
            // The position is read before each tick, so after the tick that removes the grenade,
            // last still holds the spot where it blew.
            last = grenade.position();
            game.tick(1);
            ticks[0]++;
        }
        return last;
    }

    @Test
    void contactAndCookedGrenadesBlowCraters() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        player.getAbilities().invulnerable = true;
        player.setYRot(-90); // east
        ItemStack contact = new ItemStack(AzItems.BAVARIUM_GRENADE_CONTACT.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, contact);
        player.gameMode.useItem(player, level, contact, InteractionHand.MAIN_HAND);
        // Each use takes one grenade from the stack of two.
        assertEquals(1, contact.getCount());
        // A one-element array, so untilBlown can report the tick count back.
        int[] ticks = {0};
        Vec3 at = untilBlown(game, thrown(level, player), ticks);
        assertTrue(ticks[0] < 40, "a contact grenade goes off where it lands");
        BlockPos pos = BlockPos.containing(at);
        assertTrue(pos.getX() > 5, "thrown east: " + at);
        assertTrue(level.getBlockState(pos.below()).isAir(), "the ground is blown away");
        // The cell where the contact grenade blew is expected to hold exactly 450 contamination.
        assertEquals(450, Contamination.get(level, pos));

        // A fuse grenade held 30 ticks flies with the 50 left, bouncing; then it goes off.
        player.setYRot(90); // west
        ItemStack fuse = new ItemStack(AzItems.BAVARIUM_GRENADE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, fuse);
        player.gameMode.useItem(player, level, fuse, InteractionHand.MAIN_HAND);
        // Thirty ticks of holding, with 50 ticks of flight expected afterwards, gives an 80-tick
        // fuse in all.
        game.tick(30);
        player.releaseUsingItem();
        assertTrue(fuse.isEmpty());
        ticks[0] = 0;
        at = untilBlown(game, thrown(level, player), ticks);
        // Exactly 50, not fewer: the bounces must not set it off early.
        assertEquals(50, ticks[0]);
        assertTrue(level.getBlockState(BlockPos.containing(at).below()).isAir());

        // Held past its fuse, it goes off in the hand.
        ItemStack late = new ItemStack(AzItems.BAVARIUM_GRENADE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, late);
        BlockPos feet = player.blockPosition();
        player.gameMode.useItem(player, level, late, InteractionHand.MAIN_HAND);
        // 85 ticks is past the 80-tick fuse, so the grenade must go off while the use is still
        // held.
        game.tick(85);
        assertTrue(late.isEmpty());
        assertFalse(player.isUsingItem());
        // The blast is at the player's own position, so the block under their feet is gone;
        // invulnerability keeps the player alive for the asserts.
        assertTrue(level.getBlockState(feet.below()).isAir());
        game.stop();
    }

    @Test
    void stickyGrenadeClingsToAWallUntilItGoes() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        player.getAbilities().invulnerable = true;
        player.setYRot(-90);
        // Four blocks east of the player at head height, in the path of an eastward throw.
        BlockPos wall = player.blockPosition().east(4).above();
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        ItemStack sticky = new ItemStack(AzItems.BAVARIUM_GRENADE_STICKY.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, sticky);
        player.gameMode.useItem(player, level, sticky, InteractionHand.MAIN_HAND);
        game.tick(20);
        player.releaseUsingItem();
        BavariumGrenadeEntity grenade = thrown(level, player);
        // Ten ticks is enough flight to reach a wall four blocks away.
        game.tick(10);
        assertTrue(grenade.isStuck());
        Vec3 held = grenade.position();
        // Ten more ticks with no change in position show the grenade is held, not merely slow.
        game.tick(10);
        assertEquals(held, grenade.position(), "it hangs on the wall");
        // The wall's west face is the one toward the thrower, so a stuck grenade sits at an x
        // below the wall block's.
        assertTrue(held.x < wall.getX(), "on the west face");
        // The wall goes: the grenade drops.
        level.setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
        // Five ticks after the wall is removed, the grenade has to be unstuck and falling.
        game.tick(5);
        assertFalse(grenade.isStuck());
        assertTrue(grenade.getY() < held.y);
        game.stop();
    }
}
