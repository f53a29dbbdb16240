/*
 * Defines a table block that turns to one of four horizontal facings. Its outline is a full-width
 * top on four corner legs, built once for each facing and picked at query time from FACING.
 * Placement points FACING back toward the player who places it.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A steel bunker table: a top on four legs, turned to face the player who places it.
 */
public class BunkerTableBlock extends HorizontalDirectionalBlock {
    /**
     * The codec is built from the block properties alone, since the block takes no other
     * constructor arguments.
     */
    public static final MapCodec<BunkerTableBlock> CODEC = simpleCodec(BunkerTableBlock::new);

    /**
     * The array is indexed by Direction.get2DDataValue, which runs south 0, west 1, north 2 and
     * east 3. Each leg is a 2 by 13 by 2 pixel column set one pixel in from a corner, under a top
     * 3 pixels thick.
     */
    private static final VoxelShape[] SHAPES = TurnedShape.byFacing(
            // top, then the four legs, in sixteenths of a block
            new double[]{0, 13, 0, 16, 16, 16},
            new double[]{1, 0, 1, 3, 13, 3},
            new double[]{13, 0, 1, 15, 13, 3},
            new double[]{1, 0, 13, 3, 13, 15},
            new double[]{13, 0, 13, 15, 13, 15});

    public BunkerTableBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<BunkerTableBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is the opposite of the player's look direction: a player looking north places a
        // table facing south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shapes are shared static values, so no shape is built on a call.
        return SHAPES[state.getValue(FACING).get2DDataValue()];
    }
}
