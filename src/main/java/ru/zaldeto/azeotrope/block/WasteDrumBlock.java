/*
 * Defines the waste drum as a block-entity block with a single horizontal FACING property.
 * Placement turns the drum toward the player, and rotate and mirror carry FACING through structure
 * transforms. The contamination work is handed to WasteDrumBlockEntity through a ticker that is
 * created only on the server.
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

import ru.zaldeto.azeotrope.block.entity.WasteDrumBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Бочка с отходами: a rusted drum that keeps the ground around it contaminated.
 * Its leak is on the FACING side.
 */
public class WasteDrumBlock extends BaseEntityBlock {
    public static final MapCodec<WasteDrumBlock> CODEC = simpleCodec(WasteDrumBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WasteDrumBlock(BlockBehaviour.Properties props) {
        super(props);
        // NORTH is only the starting value; getStateForPlacement replaces it when the drum is
        // placed.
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
        // The facing is the opposite of the player's horizontal direction: a player looking WEST
        // places a drum facing EAST, toward the player.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotating with the structure moves the facing with it, e.g. EAST under CLOCKWISE_180
        // becomes WEST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as the rotation that flips this facing, so the facing is mirrored
        // along with the structure.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WasteDrumBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // With no ticker on the client, contamination runs only in the server tick.
        if (level.isClientSide) return null;
        // createTickerHelper returns a ticker only when the requested type is the registered
        // WASTE_DRUM type, and null otherwise.
        return createTickerHelper(type, AzBlockEntities.WASTE_DRUM.get(), (lvl, pos, st, be) ->
                WasteDrumBlockEntity.serverTick(lvl, pos, st, be));
    }
}
