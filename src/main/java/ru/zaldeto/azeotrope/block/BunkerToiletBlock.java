/*
 * Defines a toilet block that turns to one of four horizontal facings. Its outline is a foot, a
 * bowl and a cistern, built once for each facing and selected from FACING. Placement points FACING
 * back toward the player.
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
 * A porcelain bunker toilet: bowl in front, cistern against the back, facing the player.
 */
public class BunkerToiletBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<BunkerToiletBlock> CODEC = simpleCodec(BunkerToiletBlock::new);

    /**
     * The cistern fills z 12 to 16 against the back and rises to the top of the block. The bowl
     * spans z 2 to 13 at heights 6 to 9 above a narrower foot, and the two boxes overlap between z
     * 12 and 13.
     */
    private static final VoxelShape[] SHAPES = TurnedShape.byFacing(
            // foot, bowl and cistern; the open side faces north before turning
            new double[]{5, 0, 4, 11, 6, 12},
            new double[]{3, 6, 2, 13, 9, 13},
            new double[]{3, 6, 12, 13, 16, 16});

    public BunkerToiletBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<BunkerToiletBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing the player puts the bowl's open side toward them, since that side faces north
        // before turning and a player looking south places it facing north.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The index follows get2DDataValue, the same order the shape array was built in.
        return SHAPES[state.getValue(FACING).get2DDataValue()];
    }
}
