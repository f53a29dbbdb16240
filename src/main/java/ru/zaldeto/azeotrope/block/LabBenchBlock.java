/*
 * Keeps a lab bench's four side flags in its block state, so each side records whether another
 * bench stands next to it. Placement scans the four horizontal neighbours through joins, and
 * updateShape then flips a single flag whenever the block on that side changes. Rotation and
 * mirroring move the flags to their new sides together with FACING, so a turned run of benches
 * stays joined. Each bench also owns a LabBenchBlockEntity, which ticks on the server only.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.LabBenchBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * A lab bench that <strong>stitches together automatically</strong> when
 * benches meet: each side knows whether another bench lies next to it.
 *
 * <p>The four {@code north/east/south/west} booleans are that edge flag, set on
 * placement and kept current from the shape updates as neighbours come and go.</p>
 */
public class LabBenchBlock extends BaseEntityBlock {

    /**
     * simpleCodec builds the block from its Properties alone, so no per-instance field needs
     * serialising.
     */
    public static final MapCodec<LabBenchBlock> CODEC = simpleCodec(LabBenchBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** Which sides touch another lab bench — the stitching. */
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    /**
     * Holds only the four horizontal directions, so a lookup for UP or DOWN returns null;
     * updateShape uses that null to ignore vertical neighbours.
     */
    private static final Map<Direction, BooleanProperty> SIDES = new EnumMap<>(Direction.class);

    static {
        SIDES.put(Direction.NORTH, NORTH);
        SIDES.put(Direction.EAST, EAST);
        SIDES.put(Direction.SOUTH, SOUTH);
        SIDES.put(Direction.WEST, WEST);
    }

    public LabBenchBlock(BlockBehaviour.Properties props) {
        super(props);
        // Each property set here must also be added in createBlockStateDefinition, or setValue
        // throws IllegalArgumentException while the block is built.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Six properties in total: two boolean flags for each axis plus FACING and POWERED, and
        // every combination becomes its own BlockState.
        builder.add(FACING, POWERED, NORTH, EAST, SOUTH, WEST);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Face the player.
        BlockState state = defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        // Pick up any bench already standing in an adjacent direction.
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            // The flags are read from the world at the clicked position before the bench exists
            // there. For example, with benches to the east and south only, the state gets EAST and
            // SOUTH true and the other two false.
            state = state.setValue(e.getValue(), joins(ctx.getLevel(), ctx.getClickedPos().relative(e.getKey())));
        }
        return state;
    }

    /** A bench on this side — whatever its facing, they read as one run of counter. */
    private static boolean joins(LevelReader level, BlockPos neighbour) {
        // Only the block class is checked, so a neighbour's facing, POWERED value and own flags do
        // not matter, and any subclass of LabBenchBlock also counts.
        return level.getBlockState(neighbour).getBlock() instanceof LabBenchBlock;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        BooleanProperty side = SIDES.get(dir);
        if (side == null) return state; // up / down never matter
        return state.setValue(side, neighbour.getBlock() instanceof LabBenchBlock);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Carry the stitching around with the rotation.
        BlockState out = state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            // Each flag is written to the property of its rotated direction. Under CLOCKWISE_90
            // the old NORTH value lands on EAST, EAST on SOUTH, SOUTH on WEST and WEST on NORTH.
            // Values are read from the original state, so a flag that has already been moved is
            // never read back.
            out = out.setValue(SIDES.get(rotation.rotate(e.getKey())), state.getValue(e.getValue()));
        }
        return out;
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        BlockState out = state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            // Works like rotate, but through the mirror. LEFT_RIGHT swaps the NORTH and SOUTH
            // flags and keeps EAST and WEST. FRONT_BACK swaps EAST and WEST.
            out = out.setValue(SIDES.get(mirror.mirror(e.getKey())), state.getValue(e.getValue()));
        }
        return out;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // RenderShape.MODEL has the block drawn from its baked block-state model, even though it
        // carries a block entity.
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LabBenchBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The client gets no ticker, so serverTick never runs on the client.
        if (level.isClientSide) return null;
        // createTickerHelper yields null unless type is LAB_BENCH, so the ticker only sees a
        // LabBenchBlockEntity.
        return createTickerHelper(type, AzBlockEntities.LAB_BENCH.get(),
                (lvl, p, st, be) -> LabBenchBlockEntity.serverTick(lvl, p, st, be));
    }
}
