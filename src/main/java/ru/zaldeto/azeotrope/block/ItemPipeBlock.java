package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ItemPipeBlockEntity;
import ru.zaldeto.azeotrope.item.PipeFilterItem;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Предметная труба: glass tube that carries stacks between pipes. The
 * {@link Kind} sets the speed and the role: plain pipes only pass stacks on,
 * the input pipe pulls from machines, the output pipe hands to them (or drops
 * through a free side), the filter pipe holds a pipe filter on each side.
 */
public class ItemPipeBlock extends BaseEntityBlock {
    /** What a pipe does with the machines beside it. */
    public enum Role {
        PLAIN,
        INPUT,
        OUTPUT,
        FILTER
    }

    /** Material and function; {@link #step()} is how far a stack moves per tick, in blocks. */
    public enum Kind {
        /**
         * Step is in blocks per tick: copper takes 20 ticks to cross a block, steel 10, bavarium
         * 4.
         */
        COPPER(Role.PLAIN, 0.05F),
        STEEL(Role.PLAIN, 0.1F),
        BAVARIUM(Role.PLAIN, 0.25F),
        INPUT(Role.INPUT, 0.1F),
        OUTPUT(Role.OUTPUT, 0.1F),
        FILTER(Role.FILTER, 0.1F);

        public final Role role;
        private final float step;

        Kind(Role role, float step) {
            this.role = role;
            this.step = step;
        }

        public float step() {
            return step;
        }
    }

    /** Which sides are joined, for every direction. */
    public static final Map<Direction, BooleanProperty> SIDES = WireBlock.sides();

    /** An 8 px tube, wide enough to show the stacks inside. */
    private static final VoxelShape[] SHAPES = WireBlock.armShapes(4.0, 12.0);

    /**
     * Fixed per block, so each kind is a separate block, each with its own codec.
     */
    private final Kind kind;
    private final MapCodec<ItemPipeBlock> codec;

    public ItemPipeBlock(Kind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        // The codec keeps the kind, so a decoded pipe keeps its speed and role.
        this.codec = simpleCodec(p -> new ItemPipeBlock(kind, p));
        // No side joins by default; placement and neighbour updates fill in the real sides.
        BlockState state = stateDefinition.any();
        for (BooleanProperty side : SIDES.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (BooleanProperty side : SIDES.values()) {
            builder.add(side);
        }
    }

    /** Whether the neighbour on that side is an item store (a machine or chest, not a pipe). */
    public static boolean store(Level level, BlockPos pos, Direction dir) {
        BlockPos other = pos.relative(dir);
        // Another pipe never counts as a store, even if it offers an item handler; pipes join
        // through the pipe test in joins(). The handler is asked for on the face that touches this
        // pipe.
        return !(level.getBlockState(other).getBlock() instanceof ItemPipeBlock)
                && level.getCapability(Capabilities.ItemHandler.BLOCK, other, dir.getOpposite()) != null;
    }

    private static boolean joins(LevelAccessor level, BlockPos pos, Direction dir) {
        // Any pipe joins, whatever its kind or role.
        if (level.getBlockState(pos.relative(dir)).getBlock() instanceof ItemPipeBlock) return true;
        // Only a full Level can answer a capability query; from any other accessor only
        // neighbouring pipes join.
        return level instanceof Level l && store(l, pos, dir);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState state = defaultBlockState();
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            // Every side is worked out afresh, since a pipe may be placed among pipes and machines
            // at once.
            state = state.setValue(e.getValue(), joins(ctx.getLevel(), ctx.getClickedPos(), e.getKey()));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only the side facing the changed neighbour is recomputed; the other sides keep their
        // values.
        return state.setValue(SIDES.get(dir), joins(level, pos, dir));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // SHAPES holds one shape per combination of joined sides, indexed by the mask WireBlock
        // builds from them.
        return SHAPES[WireBlock.mask(state, SIDES)];
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock draws nothing by default, so the model has to be asked for.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ItemPipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client moves the stacks ahead of the server so the renderer shows smooth travel.
        return level.isClientSide
                ? createTickerHelper(type, AzBlockEntities.ITEM_PIPE.get(), (lvl, pos, st, be) ->
                        ItemPipeBlockEntity.clientTick(lvl, pos, st, be))
                : createTickerHelper(type, AzBlockEntities.ITEM_PIPE.get(), (lvl, pos, st, be) ->
                        ItemPipeBlockEntity.serverTick(lvl, pos, st, be));
    }

    /** A filter pipe takes a pipe filter on the clicked side; the one already there comes back. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything but a pipe filter on a filter pipe goes on to the default handling.
        if (kind.role != Role.FILTER || !(stack.getItem() instanceof PipeFilterItem)
                || !(level.getBlockEntity(pos) instanceof ItemPipeBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            Direction side = hit.getDirection();
            ItemStack old = be.filter(side);
            // Only one filter goes on a side, even when it comes from a larger stack.
            be.setFilter(side, stack.copyWithCount(1));
            // A player in creative keeps the filter in hand.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            // The old filter is handed back only after the new one is in place, so the side is
            // never left empty.
            if (!old.isEmpty()) WireCovers.give(player, level, pos, old);
            // A null player sends the sound to everyone near, including the one who clicked.
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1.0f);
        }
        // SUCCESS on the client makes the arm swing; the server answers CONSUME.
        return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
    }

    /** Sneaking with an empty hand takes the filter off the clicked side. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (kind.role != Role.FILTER || !player.isShiftKeyDown()
                || !(level.getBlockEntity(pos) instanceof ItemPipeBlockEntity be)) {
            return InteractionResult.PASS;
        }
        Direction side = hit.getDirection();
        ItemStack old = be.filter(side);
        // An empty side passes, so nothing happens and the click goes on to other handling.
        if (old.isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // The side is cleared before the filter is handed over, so the filter can't be both in
            // the pipe and in the player's hands.
            be.setFilter(side, ItemStack.EMPTY);
            WireCovers.give(player, level, pos, old);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 1.0f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Stacks on their way and the filters spill out when the pipe goes.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof ItemPipeBlockEntity be) {
            for (ItemStack stack : be.drain()) {
                Block.popResource(level, pos, stack);
            }
        }
        // The parent call removes the block entity, so the stacks must be drained before it runs.
        super.onRemove(state, level, pos, newState, moved);
    }
}
