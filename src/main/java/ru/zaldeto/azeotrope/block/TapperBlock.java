/*
 * Defines a block-entity block whose only state property is a horizontal facing. Placement takes
 * the facing from the clicked face or from where the player looks, and rotate and mirror carry it
 * through structure transforms. All per-tick work is handed to TapperBlockEntity through a ticker
 * that exists only on the server.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.TapperBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Подсочка: set against a log, it collects latex from the trunk it faces.
 */
public class TapperBlock extends BaseEntityBlock {
    public static final MapCodec<TapperBlock> CODEC = simpleCodec(TapperBlock::new);

    /** Toward the trunk. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TapperBlock(BlockBehaviour.Properties props) {
        super(props);
        // FACING is the only registered property, so this is the whole default state; NORTH stands
        // only until getStateForPlacement chooses a real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Clicking the side of a log turns the tapper toward it; otherwise it faces where the player looks.
        Direction face = ctx.getClickedFace();
        // Example: clicking the east face of a log gives EAST, and its opposite WEST points back
        // at the log; clicking a top or bottom face has a vertical axis, so it falls back to the
        // player's horizontal direction and always yields a value HORIZONTAL_FACING accepts.
        Direction facing = face.getAxis().isHorizontal() ? face.getOpposite() : ctx.getHorizontalDirection();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Turns the stored facing with the structure so the tapper still points at its trunk;
        // NORTH under CLOCKWISE_90 becomes EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as the rotation that flips this facing, so only facings across the
        // mirror axis change.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TapperBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means the block entity never ticks there.
        if (level.isClientSide) return null;
        // createTickerHelper gives a ticker only when the requested type is the registered TAPPER
        // type, and null for any other type.
        return createTickerHelper(type, AzBlockEntities.TAPPER.get(), (lvl, pos, st, be) ->
                TapperBlockEntity.serverTick(lvl, pos, st, be));
    }
}
