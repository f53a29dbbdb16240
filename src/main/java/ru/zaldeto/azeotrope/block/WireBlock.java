package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.WireBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Провод: a thin core with an arm to every neighbour that is a wire or holds
 * energy. The block entity moves the energy; the block keeps the arms current
 * and handles the cover plates (dress with a block, turn, strip).
 */
public class WireBlock extends BaseEntityBlock {
    /** {@code throughput}: energy per tick a wire takes in and gives out. */
    public enum Tier {
        /**
         * Each tier carries eight times the one below it: 2048 × 8 = 16384 and 16384 × 8 = 131072.
         */
        COPPER(2_048),
        GOLD(16_384),
        FIBRE(131_072);

        public final int throughput;

        Tier(int throughput) {
            this.throughput = throughput;
        }
    }

    /** Set by the block entity while energy passes through. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** Which sides carry an arm, for every direction. */
    public static final Map<Direction, BooleanProperty> SIDES = sides();

    /** Core and arms are 4 px thick, matching the hole in a cutout plate. */
    private static final VoxelShape[] SHAPES = armShapes(6.0, 10.0);

    private final Tier tier;
    private final MapCodec<WireBlock> codec;

    public WireBlock(Tier tier, BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
        // The codec rebuilds the wire with this same tier, so every tier decodes as itself.
        this.codec = simpleCodec(p -> new WireBlock(tier, p));
        // By default the wire is unpowered with no arms. Placement and neighbour updates work out
        // the real arms.
        BlockState state = stateDefinition.any().setValue(POWERED, false);
        for (BooleanProperty side : SIDES.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    public Tier tier() {
        return tier;
    }

    static Map<Direction, BooleanProperty> sides() {
        // The EnumMap iterates in Direction ordinal order, and the map cannot be changed after it
        // is built.
        Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, BlockStateProperties.NORTH);
        map.put(Direction.EAST, BlockStateProperties.EAST);
        map.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        map.put(Direction.WEST, BlockStateProperties.WEST);
        map.put(Direction.UP, BlockStateProperties.UP);
        map.put(Direction.DOWN, BlockStateProperties.DOWN);
        return Collections.unmodifiableMap(map);
    }

    /** One shape per set of arms (bit = Direction ordinal): the core cube and a bar to each armed face. */
    static VoxelShape[] armShapes(double lo, double hi) {
        // Six directions give 2^6 = 64 sets of arms, so the arm mask indexes the array directly.
        VoxelShape[] shapes = new VoxelShape[64];
        for (int mask = 0; mask < 64; mask++) {
            VoxelShape shape = Block.box(lo, lo, lo, hi, hi, hi);
            for (Direction dir : Direction.values()) {
                if ((mask & (1 << dir.ordinal())) == 0) continue;
                // The bar runs from the core to the face along the direction's axis.
                double[] min = {lo, lo, lo};
                double[] max = {hi, hi, hi};
                // The axis ordinal picks x, y or z in min and max. For EAST this gives a bar from
                // 6 to 16 on x and from 6 to 10 on y and z.
                int axis = dir.getAxis().ordinal();
                if (dir.getAxisDirection() == Direction.AxisDirection.POSITIVE) max[axis] = 16.0;
                else min[axis] = 0.0;
                shape = Shapes.or(shape, Block.box(min[0], min[1], min[2], max[0], max[1], max[2]));
            }
            // Shapes are merged and optimized once here, so each shape query is only an array
            // lookup.
            shapes[mask] = shape.optimize();
        }
        return shapes;
    }

    /** The arm bits of a state, for the shape tables. */
    static int mask(BlockState state, Map<Direction, BooleanProperty> sides) {
        int mask = 0;
        for (Map.Entry<Direction, BooleanProperty> e : sides.entrySet()) {
            // The bit is the Direction ordinal (DOWN 0, UP 1, NORTH 2 …), so arms to NORTH and UP
            // give 4 | 2 = 6.
            if (state.getValue(e.getValue())) mask |= 1 << e.getKey().ordinal();
        }
        return mask;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
        for (BooleanProperty side : SIDES.values()) {
            builder.add(side);
        }
    }

    /** A wire joins other wires and anything that exposes energy on the facing side. */
    private static boolean joins(LevelAccessor level, BlockPos pos, Direction dir) {
        BlockPos other = pos.relative(dir);
        if (level.getBlockState(other).getBlock() instanceof WireBlock) return true;
        // A capability can only be queried on a Level. On any other LevelAccessor, only a
        // neighbouring wire makes an arm.
        return level instanceof Level l
                && l.getCapability(Capabilities.EnergyStorage.BLOCK, other, dir.getOpposite()) != null;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState state = defaultBlockState();
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            state = state.setValue(e.getValue(), joins(ctx.getLevel(), ctx.getClickedPos(), e.getKey()));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only the arm toward the changed neighbour is worked out again; the other arms keep their
        // values.
        return state.setValue(SIDES.get(dir), joins(level, pos, dir));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The shape reads the block entity on every call, so adding or removing a plate changes
        // the outline at once.
        VoxelShape wire = SHAPES[mask(state, SIDES)];
        // Cover plates are part of the block's outline and collision.
        if (level.getBlockEntity(pos) instanceof WireBlockEntity be && be.hasCovers()) {
            return Shapes.or(wire, WireCovers.shape(be.covers()));
        }
        return wire;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WireBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        return createTickerHelper(type, AzBlockEntities.WIRE.get(), (lvl, pos, st, be) ->
                WireBlockEntity.serverTick(lvl, pos, st, be));
    }

    /**
     * A block in hand dresses a bare plate with that block (any full model cube);
     * the same block again turns the cladding a quarter.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(stack.getItem() instanceof BlockItem item)
                || !(level.getBlockEntity(pos) instanceof WireBlockEntity be)) {
            // A non-block item, or a missing wire entity, falls through to useWithoutItem.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        Direction face = be.coverAt(hit);
        if (face == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        WireCovers.Cover cover = be.cover(face);
        BlockState material = item.getBlock().defaultBlockState();
        // There is no plate on that face, or the held block cannot clad a plate.
        if (cover == null || !WireCovers.fits(material)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (cover.material() != null && !cover.material().is(item.getBlock())) {
            // Another cladding is on: strip it first.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Covers, items and sounds change only on the server. The client just answers SUCCESS.
        if (!level.isClientSide) {
            if (cover.material() == null) {
                be.setCover(face, new WireCovers.Cover(cover.cutout(), material, 0));
                // In creative mode no block is spent.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                level.playSound(null, pos, material.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 0.8f, 1.0f);
            } else {
                be.setCover(face, cover.turned());
                level.playSound(null, pos, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 0.5f, 1.4f);
            }
        }
        return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
    }

    /** Sneaking with an empty hand strips the plate under the cursor: first the cladding, then the plate. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!player.isShiftKeyDown() || !(level.getBlockEntity(pos) instanceof WireBlockEntity be)) {
            return InteractionResult.PASS;
        }
        Direction face = be.coverAt(hit);
        if (face == null) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // Stripping runs on the server only; the client shows the swing through sidedSuccess.
            be.strip(face, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Arms and POWERED change the state, not the block; only a real removal drops the plates.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof WireBlockEntity be) {
            be.dropCovers(level, pos);
        }
        // The plates are dropped before super, while the block entity still exists.
        super.onRemove(state, level, pos, newState, moved);
    }
}
