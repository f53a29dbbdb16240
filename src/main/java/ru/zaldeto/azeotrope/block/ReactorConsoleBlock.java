/*
 * Declares the console as a horizontally facing block with an ACTIVE flag, backed by
 * ReactorConsoleBlockEntity. Placement turns the front toward the player, and rotate and mirror
 * keep FACING right when structures are transformed. Only the server gets a ticker, which passes
 * every tick to ReactorConsoleBlockEntity.serverTick. A click on the server opens the entity's
 * menu. ACTIVE starts false and is never changed in this class.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * Пульт реактора: set into the vessel wall with its back to the core. The block
 * entity finds and runs the reactor; ACTIVE shows while it holds power.
 */
public class ReactorConsoleBlock extends BaseEntityBlock {
    /**
     * The codec needs only the Properties, since the block keeps no other settings.
     */
    public static final MapCodec<ReactorConsoleBlock> CODEC = simpleCodec(ReactorConsoleBlock::new);

    /** The front; the core is looked for behind it first. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ReactorConsoleBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the player: someone looking north places a console whose FACING is
        // south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // For example, CLOCKWISE_90 turns a NORTH-facing console to EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror becomes the rotation it implies for the current facing, so FRONT_BACK turns an
        // east-facing console to face west.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorConsoleBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so the reactor runs only on the server.
        if (level.isClientSide) return null;
        // createTickerHelper returns a ticker only when the requested type is the registered
        // console type; for any other type it returns null.
        return createTickerHelper(type, AzNuclear.REACTOR_CONSOLE_BE.get(), (lvl, pos, st, be) ->
                ReactorConsoleBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success, so the arm swings; the menu is opened from the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ReactorConsoleBlockEntity be) {
            // Passing pos lets the menu data carry the console's position to the client.
            player.openMenu(be, pos);
        }
        // The click is consumed even when no console entity is found.
        return InteractionResult.CONSUME;
    }
}
