/*
 * Tests the grenade and the glow stick in one shared game whose player is made invulnerable at the
 * start. The helper around lists the entities of one type in a box over the test area. Each throw
 * is checked by the stack count, by the entity found there, and by how many ticks pass before it
 * is gone.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.entity.BavariumGrenadeEntity;
import ru.zaldeto.azeotrope.entity.GlowStickEntity;
import ru.zaldeto.azeotrope.network.GlowThrowPayload;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.Contamination;

/** What is thrown: the bavarium grenade and the glow stick (the detonator has DetonatorItemTest). */
class OrdnanceTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
        // Blasts go off here; the player survives them so the tests after still have one.
        game.player().getAbilities().invulnerable = true;
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static <T extends Entity> List<T> around(Class<T> type) {
        // x and z from -64 to 64, y from -64 to 0; the filter accepts every entity of the type.
        return game.level().getEntitiesOfClass(type, new AABB(-64, -64, -64, 64, 0, 64), e -> true);
    }

    @Test
    void grenadeIsCookedThrownOnReleaseAndGoesOffInTheHandWhenHeldTooLong() {
        ServerPlayer player = game.player();
        // A negative pitch looks upward for the throw.
        player.moveTo(0.5, -60, 0.5, 0, -30);
        ItemStack grenades = new ItemStack(AzItems.BAVARIUM_GRENADE.get(), 3);
        ItemPlay.use(player, grenades, InteractionHand.MAIN_HAND);
        game.tick(30);
        // Released after 30 ticks of use, one grenade leaves the stack of three.
        player.releaseUsingItem();
        assertEquals(2, grenades.getCount());
        BavariumGrenadeEntity thrown = around(BavariumGrenadeEntity.class).get(0);
        // 30 ticks of cooking leave 50 of the 80-tick fuse.
        game.tick(45);
        assertFalse(thrown.isRemoved());
        // Still there after 45 ticks but gone by 55, so the remaining 50 ticks of fuse run out in
        // between.
        game.tick(10);
        assertTrue(thrown.isRemoved());

        // Held past the 80-tick cook, it is armed at the thrower's head with a one-tick fuse.
        ItemPlay.use(player, grenades, InteractionHand.MAIN_HAND);
        // 81 ticks is one past the 80-tick cook.
        game.tick(81);
        assertEquals(1, grenades.getCount());
        BavariumGrenadeEntity inHand = around(BavariumGrenadeEntity.class).get(0);
        BlockPos head = inHand.blockPosition();
        // Spawned 0.2 below the player's eye height.
        assertEquals(player.getEyeY() - 0.2, inHand.getY(), 1e-6);
        game.tick(2);
        assertTrue(inHand.isRemoved());
        // The blast leaves contamination at the block where the grenade was armed.
        assertTrue(Contamination.get(game.level(), head) > 0);
    }

    @Test
    void glowStickIsTossedOnUseAndThrownFarOnTheSwingPayload() {
        ServerPlayer player = game.player();
        player.moveTo(-20.5, -60, -20.5, 0, 0);
        ItemStack sticks = new ItemStack(AzItems.GLOW_STICKS.get(GlowColour.BLUE).get(), 3);
        ItemPlay.use(player, sticks, InteractionHand.MAIN_HAND);
        // Cooling down: the swing throws nothing.
        PacketDistributor.sendToServer(new GlowThrowPayload());
        // The use tossed one stick; the swing right after it threw nothing more.
        assertEquals(2, sticks.getCount());
        GlowStickEntity tossed = around(GlowStickEntity.class).get(0);
        game.tick(10);
        // Ten ticks later the cooldown is over, and the count checked on the next line shows the
        // swing's handler has already run, throwing a second stick at more than 1.2 blocks per
        // tick.
        PacketDistributor.sendToServer(new GlowThrowPayload());
        assertEquals(1, sticks.getCount());
        GlowStickEntity far = around(GlowStickEntity.class).stream().filter(e -> e != tossed).findFirst().orElseThrow();
        assertTrue(far.getDeltaMovement().length() > 1.2);
        assertTrue(tossed.getItem().is(sticks.getItem()));
    }
}
