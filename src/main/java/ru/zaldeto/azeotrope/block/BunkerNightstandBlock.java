/*
 * Defines a floor-standing storage block on top of StorageBlock, giving it a factory that creates
 * a nine-slot StorageBlockEntity of the bunker nightstand type. canSurvive requires a sturdy top
 * face on the block below, and updateShape turns the block into air when that floor can no longer
 * hold it. getShape adds the drawer box to the body box whenever OPEN is true, taking both from
 * tables indexed by facing.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Bunker nightstand: floor-standing storage with 9 slots whose drawer
 * sticks out of the shape while it is open.
 */
public final class BunkerNightstandBlock extends StorageBlock {
    private static final MapCodec<BunkerNightstandBlock> CODEC = BunkerNightstandBlock.simpleCodec(BunkerNightstandBlock::new);

    /**
     * Both tables are indexed by FACING's 2D data value. The last body box juts to z 1, one
     * sixteenth in front of the body.
     */
    private static final VoxelShape[] BODY = TurnedShape.byFacing(
            // cabinet body, in sixteenths of a block
            new double[]{1, 0, 2, 15, 2, 14},
            new double[]{2, 2, 2, 14, 13, 14},
            new double[]{1, 13, 1, 15, 15, 15},
            new double[]{5, 5, 1, 11, 12, 2}
    );
    // pulled-out drawer, added to the shape while open
    private static final VoxelShape[] DRAWER = TurnedShape.byFacing(
            new double[]{3, 8, 0, 13, 12, 2}
    );

    public BunkerNightstandBlock(BlockBehaviour.Properties properties) {
        // The flag true is passed to StorageBlock unchanged. The factory runs for each placed
        // block with this block's translation key and 9 slots.
        super(true, (pos, state) ->
                new StorageBlockEntity(AzBlockEntities.BUNKER_NIGHTSTAND.get(), pos, state, "block.azeotrope.bunker_nightstand", 9), properties);
    }

    @Override
    protected MapCodec<BunkerNightstandBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos floor = pos.below();
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only a change below can remove the nightstand; updates from other directions go to
        // StorageBlock's handling.
        return direction == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighbourState, level, pos, neighbourPos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction direction = state.getValue(FACING);
        // A vertical FACING would give a 2D data value of -1, so it falls back to north to keep
        // the index inside the four-entry tables.
        Direction horizontal = direction.getAxis().isHorizontal() ? direction : Direction.NORTH;
        int index = horizontal.get2DDataValue();
        // The open drawer spans z 0 to 2, so the outline reaches one sixteenth further forward
        // than the closed body.
        return state.getValue(OPEN) ? Shapes.or(BODY[index], DRAWER[index]) : BODY[index];
    }
}
