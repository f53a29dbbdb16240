package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Bunker locker: a two-block-tall steel cupboard with 18 slots. Only the lower half holds the
 * storage; a click on either half opens it, and the upper half copies the lower one's
 * {@link #OPEN} so the whole door swings together.
 */
public final class BunkerLockerBlock extends StorageBlock {
    private static final MapCodec<BunkerLockerBlock> CODEC = simpleCodec(BunkerLockerBlock::new);

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    // cabinet body in sixteenths, the door toward north before turning
    private static final VoxelShape[] LOWER = TurnedShape.byFacing(new double[]{1, 0, 1, 15, 16, 16});
    /**
     * The upper half stops at 15 sixteenths, one short of the top of its cell.
     */
    private static final VoxelShape[] UPPER = TurnedShape.byFacing(new double[]{1, 0, 1, 15, 15, 16});

    public BunkerLockerBlock(BlockBehaviour.Properties properties) {
        // Only lower halves get this entity: 18 slots under the locker's own name.
        super(true, (pos, state) -> new StorageBlockEntity(AzBlockEntities.BUNKER_LOCKER.get(), pos, state,
                "block.azeotrope.bunker_locker", 18), properties);
        // This builds on the parent's default state so the values it set stay, and adds only HALF.
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected MapCodec<BunkerLockerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties, FACING and OPEN among them, are kept, and HALF is added on top.
        super.createBlockStateDefinition(builder);
        builder.add(HALF);
    }

    /** The storage lives in the lower half; the upper half has no entity. */
    @Nullable
    @Override
    public StorageBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER
                ? (StorageBlockEntity) super.newBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos above = context.getClickedPos().above();
        // The cell above must be inside the world and replaceable, or placement is refused with
        // null.
        if (!context.getLevel().isInWorldBounds(above)
                || !context.getLevel().getBlockState(above).canBeReplaced(context)) {
            return null;
        }
        // The parent chooses FACING and the other values; a null from it also refuses placement.
        BlockState state = super.getStateForPlacement(context);
        return state == null ? null : state.setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The upper half is a copy of the placed state, so it starts with the same FACING and
        // OPEN.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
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
        // Only an update from the other half's side is checked against that half.
        if (direction == (lower ? Direction.UP : Direction.DOWN)) {
            // The facings are not compared: a wrench turns one half at a time.
            if (!neighbourState.is(this) || neighbourState.getValue(HALF) == state.getValue(HALF)) {
                // A missing other half, or a second half of the same kind, turns this half into
                // air.
                return Blocks.AIR.defaultBlockState();
            }
            // The lower half's entity sets OPEN; the upper half follows it.
            return lower ? state : state.setValue(OPEN, neighbourState.getValue(OPEN));
        }
        // A lower half whose floor can no longer hold it breaks.
        if (lower && direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighbourState, level, pos, neighbourPos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A click on the upper half opens the storage below it.
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            BlockPos lower = pos.below();
            // The lower half's state and position are passed on, so the parent handles the click
            // as if it were made there.
            return super.useWithoutItem(level.getBlockState(lower), level, lower, player, hit);
        }
        return super.useWithoutItem(state, level, pos, player, hit);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // In creative the upper half takes the lower one with it, without drops. Flag 35 is
        // UPDATE_ALL plus UPDATE_SUPPRESS_DROPS; the contents still spill from onRemove.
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
        Direction facing = state.getValue(FACING);
        // FACING is horizontal for a placed locker; any other value falls back to north.
        int index = (facing.getAxis().isHorizontal() ? facing : Direction.NORTH).get2DDataValue();
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? LOWER[index] : UPPER[index];
    }
}
