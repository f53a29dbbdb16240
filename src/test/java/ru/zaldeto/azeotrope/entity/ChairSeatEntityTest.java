/*
 * Checks the bunker office chair's seat entity. The chair is right-clicked with an empty hand
 * through the server game mode. The test then checks that a blocked chair makes no seat, that a
 * free chair mounts the player on a ChairSeatEntity at the chair's position with the player turned
 * to the chair's facing, and that removing the chair removes the seat within one tick and sets the
 * player down in the block ahead.
 */
package ru.zaldeto.azeotrope.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzBlocks;

/** Bunker chairs seat the player on an invisible seat that goes when the chair does. */
class ChairSeatEntityTest {
    /**
     * Clears the main hand first, so the click is an empty-hand use. The hit is aimed at the top
     * face at the block centre, as a player clicking down on the seat would.
     */
    private static void click(ServerPlayer player, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, player.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void sitsFacingTheChairAndStandsUpInFrontWhenItBreaks() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // No headroom under a low ceiling: no seat.
        BlockPos low = new BlockPos(1, -60, 2);
        level.setBlock(low, AzBlocks.BUNKER_OFFICE_CHAIR.get().defaultBlockState(), 3);
        // Stone directly above the chair leaves no room to sit.
        level.setBlock(low.above(), Blocks.STONE.defaultBlockState(), 3);
        click(player, low);
        assertFalse(player.isPassenger());
        // A 5-block box around the chair is searched, so no seat entity may be left behind even
        // briefly.
        assertTrue(level.getEntitiesOfClass(ChairSeatEntity.class, new AABB(low).inflate(2)).isEmpty());

        BlockPos chair = new BlockPos(1, -60, -2);
        // Facing east, so both the player's yaw and the spot where they stand up can be checked
        // against one direction.
        level.setBlock(chair, AzBlocks.BUNKER_OFFICE_CHAIR.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.EAST), 3);
        click(player, chair);
        ChairSeatEntity seat = assertInstanceOf(ChairSeatEntity.class, player.getVehicle());
        assertEquals(chair, seat.blockPosition());
        // The rider takes the yaw of the chair's facing, not the yaw they had when they clicked.
        assertEquals(Direction.EAST.toYRot(), player.getYRot());
        game.tick(5);
        // Five ticks with the seat ridden show it is not dropped on its own.
        assertTrue(player.isPassenger(), "the seat stays while ridden");

        level.setBlock(chair, Blocks.AIR.defaultBlockState(), 3);
        game.tick(1);
        assertTrue(seat.isRemoved());
        assertFalse(player.isPassenger());
        // Chair at x=1 facing east: the player ends up at x=2 on the same row.
        assertEquals(chair.east(), player.blockPosition(), "set down in front of where the chair faced");
        game.stop();
    }
}
