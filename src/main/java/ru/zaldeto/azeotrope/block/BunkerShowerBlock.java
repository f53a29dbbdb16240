package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A two-block-tall bunker shower: the tray and riser below, the head above. Placed through a
 * DoubleHighBlockItem; the upper half is filled in by {@link #setPlacedBy}, and either half
 * breaks when the other goes.
 */
public class BunkerShowerBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<BunkerShowerBlock> CODEC = simpleCodec(BunkerShowerBlock::new);

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    // The riser runs up the back wall (z 14..16 before turning).
    private static final VoxelShape[] LOWER = TurnedShape.byFacing(
            new double[]{0, 0, 0, 16, 1, 16},
            new double[]{7, 1, 14, 9, 16, 16});
    /**
     * The boxes are the pipe continuing up the back wall, the arm reaching forward near the top,
     * and the flat head hanging under it.
     */
    private static final VoxelShape[] UPPER = TurnedShape.byFacing(
            new double[]{7, 0, 14, 9, 12, 16},
            new double[]{7, 10, 9, 9, 12, 14},
            new double[]{5, 9, 6, 11, 10, 12});

    public BunkerShowerBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default is the lower half facing north; placement sets the real facing.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected MapCodec<BunkerShowerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // HALF picks which shape set is used, and FACING turns it.
        builder.add(FACING, HALF);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos above = context.getClickedPos().above();
        // Both cells must fit: the upper one inside the world and free to take the head.
        if (!context.getLevel().isInWorldBounds(above)
                || !context.getLevel().getBlockState(above).canBeReplaced(context)) {
            return null;
        }
        // The shower faces the player who placed it, opposite to the direction they look.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The upper half copies the placed state, so both halves start with the same FACING.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            // The head stands only on its own lower half.
            BlockState below = level.getBlockState(pos.below());
            return below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER;
        }
        BlockPos floor = pos.below();
        // The lower half needs a sturdy top face on the block beneath it.
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        boolean lower = state.getValue(HALF) == DoubleBlockHalf.LOWER;
        // Toward the other half the neighbour must be this block's other half. The facings are not
        // compared: a wrench turns one half at a time.
        if (direction == (lower ? Direction.UP : Direction.DOWN)) {
            return neighbourState.is(this) && neighbourState.getValue(HALF) != state.getValue(HALF)
                    ? state : Blocks.AIR.defaultBlockState();
        }
        // The lower half also needs its floor.
        if (lower && direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighbourState, level, pos, neighbourPos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // In creative the upper half takes the lower with it, without drops (flag 35 is UPDATE_ALL
        // plus UPDATE_SUPPRESS_DROPS).
        if (!level.isClientSide && player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            BlockPos lower = pos.below();
            BlockState below = level.getBlockState(lower);
            if (below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER) {
                level.setBlock(lower, Blocks.AIR.defaultBlockState(), 35);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // FACING comes from HorizontalDirectionalBlock and is always horizontal, so get2DDataValue
        // stays within 0 to 3 without the fallback the locker uses.
        int f = state.getValue(FACING).get2DDataValue();
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? LOWER[f] : UPPER[f];
    }
}
