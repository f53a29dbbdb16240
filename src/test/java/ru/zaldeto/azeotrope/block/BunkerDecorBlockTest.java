/*
 * Drives three kinds of bunker furniture through a started game: chairs, the bunk bed and floor
 * markings. Each test starts its own game, sets blocks directly with setBlock flag 3 (neighbour
 * updates plus client sync), and makes the player act through the use helper or the game mode's
 * destroyBlock. It then checks block states, vehicles and entities, and stops the game at the end
 * so the next test begins fresh.
 */
package ru.zaldeto.azeotrope.block;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.entity.ChairSeatEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Bunker furniture: chairs seat the player, the bunk bed stands and falls as one, floor markings turn corners. */
class BunkerDecorBlockTest {
    /**
     * Simulates a right-click on one face of a block. The hit point is the block centre pushed
     * half a block along the face normal, which lands on that face: for pos (2, -60, 2) and UP it
     * is (2.5, -59.0, 2.5).
     */
    private static void use(Launcher game, ItemStack stack, BlockPos pos, Direction face) {
        ServerPlayer player = game.player();
        // The stack is put in the main hand as well as passed to useItemOn, so the player's held
        // item and the used item agree.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5),
                        face, pos, false));
    }

    @Test
    void chairSeatsThePlayerUntilItIsBroken() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // The chair, the roofed stool and the cabinet sit at y -60, one above the ground layer at
        // y -61 that the bed test clicks on, and a few blocks apart so they don't interfere with
        // each other.
        BlockPos chair = new BlockPos(2, -60, 2);
        BlockPos roofed = new BlockPos(-2, -60, 2);
        BlockPos cabinet = new BlockPos(2, -60, -2);
        // The chair faces EAST so that the seated player's yaw can be checked against that
        // direction further down.
        level.setBlock(chair, AzBlocks.BUNKER_OFFICE_CHAIR.get().defaultBlockState()
                .setValue(BunkerDecorBlock.FACING, Direction.EAST), 3);
        level.setBlock(roofed, AzBlocks.BUNKER_WOODEN_STOOL.get().defaultBlockState(), 3);
        level.setBlock(roofed.above(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(cabinet.south(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(cabinet, AzBlocks.BUNKER_MEDICINE_CABINET.get().defaultBlockState(), 3);

        // No headroom over the stool, and a cabinet has no seat.
        use(game, ItemStack.EMPTY, roofed, Direction.UP);
        // One assertion below covers both clicks: neither the roofed stool nor the cabinet may
        // produce a vehicle.
        use(game, ItemStack.EMPTY, cabinet, Direction.NORTH);
        assertFalse(player.isPassenger());

        use(game, ItemStack.EMPTY, chair, Direction.UP);
        // assertInstanceOf both checks the vehicle's class and returns it cast, so the seat can be
        // inspected afterwards.
        ChairSeatEntity seat = assertInstanceOf(ChairSeatEntity.class, player.getVehicle());
        assertEquals(Direction.EAST.toYRot(), player.getYRot());
        // The seat entity stands in the chair's own cell, not above it.
        assertEquals(chair, seat.blockPosition());
        // Seated already: a second click makes no second seat.
        use(game, ItemStack.EMPTY, chair, Direction.UP);
        // Seats are counted in a box grown by 2 around the chair, so a duplicate spawned nearby
        // would still be caught.
        assertEquals(1, level.getEntitiesOfClass(ChairSeatEntity.class, new AABB(chair).inflate(2)).size());
        // Five ticks show that the seat holds its rider while the chair block is left unchanged.
        game.tick(5);
        assertTrue(player.isPassenger());

        // Any change of the chair block sends the seat away with its rider.
        level.setBlock(chair, level.getBlockState(chair).setValue(BunkerDecorBlock.FACING, Direction.WEST), 3);
        // The checks come after one tick, so the seat may react on its own tick rather than at the
        // moment setBlock runs.
        game.tick(1);
        assertFalse(player.isPassenger());
        assertTrue(seat.isRemoved());
        game.stop();
    }

    @Test
    void bunkBedPlacesFourCellsAndBreaksAsOne() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        BlockPos ground = new BlockPos(3, -61, 3);
        // A second ground cell, away from the first, used for the placement that must fail.
        BlockPos blocked = new BlockPos(-3, -61, 3);
        // A block where the upper head would go stops the placement.
        level.setBlock(blocked.above(2).south(), Blocks.STONE.defaultBlockState(), 3);
        use(game, new ItemStack(AzItems.BUNKER_BUNK_BED.get()), blocked, Direction.UP);
        // The foot cell stays air, so a blocked placement leaves no partial bed behind.
        assertTrue(level.getBlockState(blocked.above()).isAir());

        use(game, new ItemStack(AzItems.BUNKER_BUNK_BED.get()), ground, Direction.UP);
        BlockPos foot = ground.above();
        // The facing is read back from the placed foot instead of assumed; the loop below finds
        // the head cells by that direction.
        Direction facing = level.getBlockState(foot).getValue(BunkerBunkBedBlock.FACING);
        // The two halves times the two parts give four cells: UPPER moves one up and HEAD one step
        // along the facing. With the foot at (3, -60, 3) facing south, the upper head is (3, -59,
        // 4).
        for (DoubleBlockHalf half : DoubleBlockHalf.values()) {
            for (BedPart part : BedPart.values()) {
                BlockPos at = (half == DoubleBlockHalf.UPPER ? foot.above() : foot);
                at = part == BedPart.HEAD ? at.relative(facing) : at;
                BlockState state = level.getBlockState(at);
                // The cell is passed as the failure message, so a failing run names the cell that
                // is wrong.
                assertTrue(state.is(AzBlocks.BUNKER_BUNK_BED.get()), at.toString());
                assertEquals(half, state.getValue(BunkerBunkBedBlock.HALF));
                assertEquals(part, state.getValue(BunkerBunkBedBlock.PART));
            }
        }
        // Breaking the upper head takes the other three with it.
        game.player().gameMode.destroyBlock(foot.above().relative(facing));
        // These checks cover the lower foot, the upper foot and the lower head; the upper head is
        // the block that was destroyed directly.
        assertTrue(level.getBlockState(foot).isAir());
        assertTrue(level.getBlockState(foot.above()).isAir());
        assertTrue(level.getBlockState(foot.relative(facing)).isAir());
        game.stop();
    }

    @Test
    void floorMarkingTurnsCornersFromItsNeighbours() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        BlockState marking = AzBlocks.BUNKER_FLOOR_MARKING.get().defaultBlockState();
        BlockPos behind = new BlockPos(0, -60, -2);
        // This cell is one north of behind, so the new marking is placed with the existing one
        // directly behind it.
        BlockPos at = new BlockPos(0, -60, -3);
        // The player stands south of both: the new marking points north, away from them.
        level.setBlock(behind, marking.setValue(BunkerFloorMarkingBlock.FACING, Direction.EAST), 3);
        // Clicking the top face of the block under at places the marking at at.
        use(game, new ItemStack(AzItems.BUNKER_FLOOR_MARKING.get()), at.below(), Direction.UP);
        BlockState placed = level.getBlockState(at);
        assertEquals(Direction.NORTH, placed.getValue(BunkerFloorMarkingBlock.FACING));
        assertEquals(BunkerFloorMarkingBlock.Corner.RIGHT, placed.getValue(BunkerFloorMarkingBlock.CORNER));
        // The corner goes back to STRAIGHT once the neighbour is removed, so the corner is worked
        // out again on neighbour updates and not only at placement.
        level.setBlock(behind, Blocks.AIR.defaultBlockState(), 3);
        assertEquals(BunkerFloorMarkingBlock.Corner.STRAIGHT, level.getBlockState(at).getValue(BunkerFloorMarkingBlock.CORNER));

        // A west-facing marking diagonally ahead-right, across an empty gap with floor: an outer corner.
        level.setBlock(at.east().north(), marking.setValue(BunkerFloorMarkingBlock.FACING, Direction.WEST), 3);
        assertTrue(level.getBlockState(at).getValue(BunkerFloorMarkingBlock.OUTER_RIGHT));
        // With the gap beside the marking filled with stone, the outer corner no longer holds; the
        // gap has to be empty.
        level.setBlock(at.east(), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(level.getBlockState(at).getValue(BunkerFloorMarkingBlock.OUTER_RIGHT));
        // Without a floor it does not stay.
        level.setBlock(at.below(), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(at).isAir());
        game.stop();
    }
}
