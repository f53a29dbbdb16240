/*
 * A fluid pipe whose block state keeps one open-or-closed flag per direction. The flags choose the
 * hitbox, and the block entity moves fluid on the server tick. joins decides each flag: a side
 * opens toward another pipe, rusty metal, or a block that offers a fluid handler on the face
 * toward this pipe. Placement computes every flag. After that, updateShape recomputes only the
 * side whose neighbour changed. attachToRustyMetal can open sides but never closes one; it serves
 * pipes that never receive shape updates.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.PipeBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzBlocks;

/**
 * Жидкостная труба: opens a side toward another pipe, toward anything that holds
 * fluid, and toward rusty metal, which the bunker pipes are fixed to.
 */
public class PipeBlock extends BaseEntityBlock {
    /**
     * The pipe keeps no fields, so the codec needs only the block properties.
     */
    public static final MapCodec<PipeBlock> CODEC = simpleCodec(PipeBlock::new);

    /** Which sides are open, for every direction. */
    public static final Map<Direction, BooleanProperty> SIDES = WireBlock.sides();

    /** A 6 px pipe. */
    private static final VoxelShape[] SHAPES = WireBlock.armShapes(5.0, 11.0);

    public PipeBlock(BlockBehaviour.Properties props) {
        super(props);
        // Every side starts closed, so the default state is a bare pipe with no connections.
        BlockState state = stateDefinition.any();
        for (BooleanProperty side : SIDES.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // One property per SIDES entry. updateShape looks up SIDES.get(dir), so SIDES needs an
        // entry for every direction it can receive.
        for (BooleanProperty side : SIDES.values()) {
            builder.add(side);
        }
    }

    /**
     * Another pipe or rusty metal always connects, whatever it holds. Any other block connects
     * only if it offers a fluid handler on the face pointing back at this pipe, so a tank above is
     * asked about its DOWN face.
     */
    private static boolean joins(LevelAccessor level, BlockPos pos, Direction dir) {
        BlockPos other = pos.relative(dir);
        BlockState there = level.getBlockState(other);
        if (there.getBlock() instanceof PipeBlock || there.is(AzBlocks.RUSTY_METAL.get())) return true;
        // Capability lookups need a full Level. With a plain LevelAccessor, only pipes and rusty
        // metal open a side.
        return level instanceof Level l
                && l.getCapability(Capabilities.FluidHandler.BLOCK, other, dir.getOpposite()) != null;
    }

    /**
     * Opens every side that touches rusty metal. Returns the same state when nothing changes,
     * so callers can compare by identity. Pipes placed by structures get no shape updates;
     * their block entity calls this once.
     */
    public static BlockState attachToRustyMetal(BlockState state, Level level, BlockPos pos) {
        // out is replaced only when a side actually opens, so an unchanged state comes back as the
        // same object.
        BlockState out = state;
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            // Sides already open are skipped, and no side is ever closed here.
            if (!out.getValue(e.getValue()) && level.getBlockState(pos.relative(e.getKey())).is(AzBlocks.RUSTY_METAL.get())) {
                out = out.setValue(e.getValue(), true);
            }
        }
        return out;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState state = defaultBlockState();
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet()) {
            // Each side is decided by joins at the position being placed, so the pipe connects at
            // once to whatever already surrounds it.
            state = state.setValue(e.getValue(), joins(ctx.getLevel(), ctx.getClickedPos(), e.getKey()));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only the side facing the changed neighbour is recomputed; every other side keeps its
        // flag.
        return state.setValue(SIDES.get(dir), joins(level, pos, dir));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // WireBlock.mask packs the open flags into an index into SHAPES, so each combination of
        // open sides has its own precomputed shape.
        return SHAPES[WireBlock.mask(state, SIDES)];
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Fluid moves only on the server; clients draw the synced state.
        if (level.isClientSide) return null;
        // createTickerHelper returns null unless the type is the registered pipe type, so other
        // block entities placed here get no tick.
        return createTickerHelper(type, AzBlockEntities.PIPE.get(), (lvl, pos, st, be) ->
                PipeBlockEntity.serverTick(lvl, pos, st, be));
    }
}
