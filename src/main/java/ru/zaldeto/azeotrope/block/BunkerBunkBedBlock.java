/*
 * A two-storey bunk bed made of four blocks of this type: a foot and a head on the clicked level,
 * and a matching foot and head directly above. HALF tells the two levels apart and PART tells head
 * from foot. getStateForPlacement checks all four spots, setPlacedBy fills them, and updateShape
 * turns any part into air once its partner above or below, or its head/foot partner, stops
 * matching. Breaking one block therefore spreads through the rest. Only the lower level carries
 * the corner posts in its shape.
 */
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
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public final class BunkerBunkBedBlock extends BunkerBedBlock {
    private static final MapCodec<BunkerBunkBedBlock> CODEC = simpleCodec(BunkerBunkBedBlock::new);

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    // Posts holding up the upper bunk, added to the lower half only.
    private static final VoxelShape[] HEAD_POSTS = TurnedShape.byFacing(
            new double[]{0, 0, 0, 2, 16, 2},
            new double[]{14, 0, 0, 16, 16, 2});
    private static final VoxelShape[] FOOT_POSTS = TurnedShape.byFacing(
            new double[]{0, 0, 14, 2, 16, 16},
            new double[]{14, 0, 14, 16, 16, 16});

    public BunkerBunkBedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The defaults come from the parent bed's default state, with HALF added and set to LOWER,
        // so a fresh state starts on the ground level.
        this.registerDefaultState(this.defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    public MapCodec<BedBlock> codec() {
        // Same invariant-generics cast as the parent, pointing at this class's own codec.
        return (MapCodec<BedBlock>) (MapCodec<?>) CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The parent's properties are kept, and HALF is added on top of them.
        builder.add(HALF);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The parent can already refuse the placement; when it does, the refusal stands.
        BlockState state = super.getStateForPlacement(context);
        if (state == null) {
            return null;
        }

        Level level = context.getLevel();
        BlockPos foot = context.getClickedPos();
        // With no player placing the bed, an empty context is used, so the obstruction check runs
        // without any entity to exclude.
        CollisionContext collisionContext = context.getPlayer() == null ? CollisionContext.empty() : CollisionContext.of(context.getPlayer());

        // All four spots must be inside the world's height, inside the border, replaceable, and
        // free of entities. Example: facing north with the foot at (0,64,0), the spots checked are
        // (0,64,0), (0,64,-1), (0,65,0) and (0,65,-1).
        for (DoubleBlockHalf half : DoubleBlockHalf.values()) {
            for (BedPart part : BedPart.values()) {
                BlockPos pos = partPos(foot, state.getValue(BedBlock.FACING), half, part);
                if (!level.isInWorldBounds(pos) || !level.getWorldBorder().isWithinBounds(pos)
                        || !level.getBlockState(pos).canBeReplaced(context)
                        || !level.isUnobstructed(state.setValue(HALF, half).setValue(PART, part), pos, collisionContext)) {
                    return null;
                }
            }
        }

        return state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos foot, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only the server writes the other parts; clients receive them through block updates.
        if (level.isClientSide) {
            return;
        }

        Direction facing = state.getValue(BedBlock.FACING);

        // Place all four parts first, without neighbour shape updates.
        for (DoubleBlockHalf half : DoubleBlockHalf.values()) {
            for (BedPart part : BedPart.values()) {
                BlockPos pos = partPos(foot, facing, half, part);
                // Flag 18 sends each change to clients but skips neighbour shape updates, so
                // updateShape does not run while some of the four parts are still missing.
                level.setBlock(pos, state.setValue(HALF, half).setValue(PART, part), 18);
            }
        }
        // Then notify and reshape the neighbours of each part.
        for (DoubleBlockHalf half : DoubleBlockHalf.values()) {
            for (BedPart part : BedPart.values()) {
                BlockPos pos = partPos(foot, facing, half, part);
                // After all four parts exist, each one notifies its neighbours and reshapes them
                // with flag 3, which covers neighbour updates and client sync.
                level.blockUpdated(pos, Blocks.AIR);
                level.getBlockState(pos).updateNeighbourShapes(level, pos, 3);
            }
        }
    }

    private static BlockPos partPos(BlockPos foot, Direction facing, DoubleBlockHalf half, BedPart part) {
        // The upper level is one block up, and the head is one step along the facing, matching the
        // offsets used when placing.
        BlockPos pos = half == DoubleBlockHalf.UPPER ? foot.above() : foot;
        return part == BedPart.HEAD ? pos.relative(facing) : pos;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbourState, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        boolean lower = state.getValue(HALF) == DoubleBlockHalf.LOWER;
        // The vertical partner sits above a lower part and below an upper one. It must be this
        // block, on the other half, with the same part and facing, or this part becomes air.
        if (side == (lower ? Direction.UP : Direction.DOWN)) {
            return neighbourState.is(this)
                    && neighbourState.getValue(HALF) != state.getValue(HALF)
                    && neighbourState.getValue(PART) == state.getValue(PART)
                    && neighbourState.getValue(FACING) == state.getValue(FACING)
                            ? state : Blocks.AIR.defaultBlockState();
        }
        // The side toward the head/foot partner needs this block on the same half with the same
        // facing. Any mismatch collapses the part, and the removal spreads from there.
        if (side == BunkerBedBlock.getConnectedDirection(state)
                && (!neighbourState.is(this)
                        || neighbourState.getValue(HALF) != state.getValue(HALF)
                        || neighbourState.getValue(FACING) != state.getValue(FACING))) {
            return Blocks.AIR.defaultBlockState();
        }
        // Every other case falls through to the parent bed's handling.
        return super.updateShape(state, side, neighbourState, level, pos, neighbourPos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide && player.isCreative()) {
            // Works out the lower head from any part. Example: breaking an upper foot facing east
            // at (5,65,5) goes down to (5,64,5), then east to (6,64,5).
            BlockPos head = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
            if (state.getValue(PART) == BedPart.FOOT) {
                head = head.relative(state.getValue(BedBlock.FACING));
            }
            BlockState lowerHead = level.getBlockState(head);
            if (!head.equals(pos) && lowerHead.is(this)
                    && lowerHead.getValue(PART) == BedPart.HEAD
                    && lowerHead.getValue(HALF) == DoubleBlockHalf.LOWER
                    && lowerHead.getValue(FACING) == state.getValue(FACING)) {
                // Flag 35 is flag 3 plus the drop-suppressing bit, so this removal yields no item.
                // The other parts then fall away through updateShape.
                level.setBlock(head, Blocks.AIR.defaultBlockState(), 35);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int f = state.getValue(BedBlock.FACING).get2DDataValue();
        boolean head = state.getValue(PART) == BedPart.HEAD;
        VoxelShape shape = super.getShape(state, level, pos, context);
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            // The lower half gains full-height corner posts, at the head edge for the head part
            // and at the foot edge for the foot part, turned to match the facing.
            shape = Shapes.or(shape, (head ? HEAD_POSTS : FOOT_POSTS)[f]);
        }
        return shape;
    }
}
