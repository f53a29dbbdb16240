/*
 * Holds one photo in a block entity that can hang on a wall or lie on a floor or ceiling, and
 * mirrors whether it holds one in FILLED. Placement stores the clicked face as FACING and the
 * player's horizontal heading as SPIN; getShape then picks a 2 px slab from FACING. A showable
 * item in hand goes into an empty frame. Any other item, or a full frame, falls through to the
 * empty-hand handler. On the server, that handler takes the photo out for a sneaking player and
 * otherwise shows it. Each put or take is followed by setting FILLED to match, and a real removal
 * drops the photo.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.PhotoFrameBlockEntity;

/**
 * Стеклянная фоторамка: hangs on any face and holds one finished photo, which its
 * renderer draws behind the glass. A photo in hand goes in; an empty hand shows the
 * photo full screen, sneaking takes it out.
 */
public class PhotoFrameBlock extends BaseEntityBlock {
    /**
     * All state lives in block properties and the block entity, so the codec needs only the block
     * properties.
     */
    public static final MapCodec<PhotoFrameBlock> CODEC = simpleCodec(PhotoFrameBlock::new);

    /** Away from the surface the frame hangs on. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /** Which way the picture's top points when the frame lies on a floor or ceiling. */
    public static final DirectionProperty SPIN = DirectionProperty.create("spin", Direction.Plane.HORIZONTAL);
    /** A photo is in the frame. */
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    /** A 2 px frame against the surface. */
    private static final VoxelShape[] WALL = TurnedShape.byFacing(new double[]{0, 0, 14, 16, 16, 16});
    /**
     * For FACING UP, a frame lying on a floor: the bottom 2 px of the cell.
     */
    private static final VoxelShape FLOOR = Block.box(0, 0, 0, 16, 2, 16);
    /**
     * For FACING DOWN, a frame on a ceiling: the top 2 px of the cell.
     */
    private static final VoxelShape CEILING = Block.box(0, 14, 0, 16, 16, 16);

    public PhotoFrameBlock(BlockBehaviour.Properties props) {
        super(props);
        // These defaults never reach the world through placement, since getStateForPlacement
        // overwrites FACING and SPIN. A new frame is empty.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SPIN, Direction.NORTH)
                .setValue(FILLED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SPIN, FILLED);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The clicked face points away from the surface. Clicking the top of a block gives UP,
        // which getShape turns into FLOOR. SPIN is recorded on every placement, wall frames
        // included.
        return defaultBlockState()
                .setValue(FACING, ctx.getClickedFace())
                .setValue(SPIN, ctx.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction facing = state.getValue(FACING);
        // UP and DOWN must be checked before indexing WALL, because get2DDataValue gives -1 for
        // vertical directions.
        if (facing == Direction.UP) return FLOOR;
        if (facing == Direction.DOWN) return CEILING;
        // get2DDataValue is 0 to 3 for south, west, north and east, so WALL must hold four shapes
        // in that order.
        return WALL[facing.get2DDataValue()];
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhotoFrameBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // A non-photo item, or a missing block entity, goes to the empty-hand handler instead.
        if (!PhotoFrameBlockEntity.showable(stack) || !(level.getBlockEntity(pos) instanceof PhotoFrameBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // A full frame falls back to the empty-hand action: show the photo.
        if (!be.held().isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) {
            // In creative mode (instabuild) a one-item copy goes in and the held stack stays
            // whole. Otherwise split(1) takes one item off the stack, so a stack of 3 leaves 2 in
            // hand.
            be.put(player.getAbilities().instabuild ? stack.copyWithCount(1) : stack.split(1));
            // FILLED is set after the photo is stored. UPDATE_ALL notifies neighbours and sends
            // the new state to clients, so the model changes.
            level.setBlock(pos, state.setValue(FILLED, true), Block.UPDATE_ALL);
        }
        // SUCCESS on the client and CONSUME on the server both end handling of the click.
        return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // With nothing to show or take, the click is left to other handlers.
        if (!(level.getBlockEntity(pos) instanceof PhotoFrameBlockEntity be) || be.held().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                // The photo leaves the block entity first, then FILLED is cleared to match.
                be.take(player);
                level.setBlock(pos, state.setValue(FILLED, false), Block.UPDATE_ALL);
            } else {
                // Runs on the server, so show must get the picture to the player's client itself.
                be.show(player);
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // FILLED flips keep the block; only a real removal drops the photo.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof PhotoFrameBlockEntity be) {
            be.dropContents();
        }
        // Runs after the drop, because super removes the block entity when the block changes.
        super.onRemove(state, level, pos, newState, moved);
    }
}
