/*
 * Checks the glow stick throw sent as a GlowThrowPayload. An empty hand throws nothing. A red
 * stick thrown east takes one item from the stack, and a second payload at once is dropped. The
 * stick flies until it settles, then puts a full-strength red GlowLightBlock where it lies. It
 * dims to level 13 by 900 ticks after the throw and is removed, with its light, by 1900.
 */
package ru.zaldeto.azeotrope.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.GlowLightBlock;
import ru.zaldeto.azeotrope.item.GlowColour;
import ru.zaldeto.azeotrope.network.GlowThrowPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** A glow stick thrown far (the client's packet) settles where it lands and lights it, dimming until spent. */
class GlowStickEntityTest {
    @Test
    void thrownStickSettlesAndLightsTheSpotUntilItBurnsOut() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        AABB around = new AABB(player.blockPosition()).inflate(64);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty main hand the payload must spawn nothing.
        PacketDistributor.sendToServer(new GlowThrowPayload());
        assertTrue(level.getEntitiesOfClass(GlowStickEntity.class, around).isEmpty(), "no stick in hand");

        ItemStack sticks = new ItemStack(AzItems.glowStick(GlowColour.RED).get(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, sticks);
        player.setYRot(-90);
        PacketDistributor.sendToServer(new GlowThrowPayload());
        // A stack of three ends at two: the first payload throws and the second does nothing.
        PacketDistributor.sendToServer(new GlowThrowPayload()); // still cooling down: dropped
        assertEquals(2, sticks.getCount());
        List<GlowStickEntity> thrown = level.getEntitiesOfClass(GlowStickEntity.class, around);
        assertEquals(1, thrown.size());
        GlowStickEntity stick = thrown.getFirst();
        assertEquals(GlowColour.RED, stick.colour());

        int age = 0;
        // age counts the ticks since the throw, capped at 200, so the later waits are measured
        // from the throw.
        while (!stick.settled() && age < 200) {
            game.tick(1);
            age++;
        }
        assertTrue(stick.settled());
        assertTrue(stick.getX() > 5, "thrown far east: " + stick.getX());
        BlockPos lit = stick.blockPosition();
        BlockState light = level.getBlockState(lit);
        assertTrue(light.is(AzBlocks.GLOW_LIGHT.get()), light.toString());
        // A freshly settled stick lights at 15.
        assertEquals(15, light.getValue(GlowLightBlock.LEVEL));
        assertEquals(GlowColour.RED, light.getValue(GlowLightBlock.COLOUR));

        // Brings the time since the throw to exactly 900 ticks, the point where the light is
        // expected at 13.
        game.tick(900 - age);
        assertEquals(13, level.getBlockState(lit).getValue(GlowLightBlock.LEVEL), "the second stage");
        // 1900 ticks after the throw, both the stick and its light block are expected gone.
        game.tick(1000);
        assertTrue(stick.isRemoved());
        assertTrue(level.getBlockState(lit).isAir(), "the light goes with the stick");
        game.stop();
    }
}
