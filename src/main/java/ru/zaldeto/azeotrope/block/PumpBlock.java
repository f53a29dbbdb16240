/*
 * A pump that can be waterlogged, with its orientation kept in one FACING property and all fluid
 * movement left to the block entity's server tick. Placement turns the outlet toward the player,
 * in any of the six directions, and passes the result through Waterlog.placed with the placement
 * context. rotate and mirror turn FACING, so rotated or mirrored copies keep the outlet's heading.
 * updateShape calls Waterlog.tickWater and returns the state unchanged. A click on the server
 * sends the block entity's report to the player's action bar.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.PumpBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Насос: draws liquid from behind and below (or from the water it stands in) and
 * pushes it out of its front. A click reads out its state.
 */
public class PumpBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
    /**
     * All state lives in block properties and the block entity, so the codec needs only the block
     * properties.
     */
    public static final MapCodec<PumpBlock> CODEC = simpleCodec(PumpBlock::new);

    /** The outlet; the intake is the opposite side. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * The property object comes from Waterlog, where the other Waterlog helpers used by this block
     * also live.
     */
    public static final BooleanProperty WATERLOGGED = Waterlog.WATERLOGGED;

    public PumpBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new pump faces north and holds no water until placement sets both values.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WATERLOGGED);
    }

    /**
     * getNearestLookingDirection is where the player looks, and its opposite points back at them.
     * Looking straight down gives DOWN, so the outlet faces UP.
     */
    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The outlet faces the player.
        return Waterlog.placed(defaultBlockState()
                .setValue(FACING, ctx.getNearestLookingDirection().getOpposite()), ctx);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation turns only horizontal facings; UP and DOWN stay as they are.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that mirror gives for the current facing, so it
        // reuses rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Reports water only when the state is waterlogged, so a dry pump holds no fluid of its
        // own.
        return Waterlog.fluid(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // The neighbour never changes FACING; only the water handling reacts here, and the state
        // returns as it was.
        Waterlog.tickWater(state, level, pos);
        return state;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PumpBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Pumping runs only on the server; clients only draw the synced state.
        if (level.isClientSide) return null;
        // createTickerHelper gives no ticker unless the type is the registered pump type.
        return createTickerHelper(type, AzBlockEntities.PUMP.get(), (lvl, pos, st, be) ->
                PumpBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client shows nothing itself; the report comes from the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof PumpBlockEntity be) {
            // Passing true puts the report on the action bar instead of in chat.
            player.displayClientMessage(be.report(), true);
        }
        // The click counts as handled even when no pump block entity is present.
        return InteractionResult.CONSUME;
    }
}
