package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Хранилище: ящики, бочка, тумбочка. The block entity comes from the factory
 * given at registration, so one block class serves every size of crate.
 */
public class StorageBlock extends BaseEntityBlock {
    /** All six directions; crates placed by the player only use the horizontal four. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /** Set by the block entity while somebody has the storage open. */
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /** Placement faces the player horizontally; otherwise it faces against the look, up and down included. */
    private final boolean horizontal;
    /**
     * Called for every new block entity of this block; the codec hands the same factory to rebuilt
     * blocks.
     */
    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;
    /**
     * The codec rebuilds the block with the same flag and factory, which simpleCodec cannot
     * supply from a constructor reference.
     */
    private final MapCodec<StorageBlock> codec;

    public StorageBlock(boolean horizontal, BiFunction<BlockPos, BlockState, BlockEntity> factory,
                        BlockBehaviour.Properties props) {
        super(props);
        this.horizontal = horizontal;
        this.factory = factory;
        // The lambda captures this flag and factory, so a block decoded from the codec behaves
        // like this one.
        this.codec = simpleCodec(p -> new StorageBlock(horizontal, factory, p));
        // A new crate faces north and is closed until the block entity opens it.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OPEN, false));
    }

    @Override
    protected MapCodec<? extends StorageBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Opposite so the front faces the player: standing to the south and looking north gives
        // FACING south. With a free look, looking down gives FACING up.
        Direction facing = horizontal
                ? ctx.getHorizontalDirection().getOpposite()
                : ctx.getNearestLookingDirection().getOpposite();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the menu is opened from the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The storage entity is its own menu provider (CrateMenu); the client menu reads the position.
        if (level.getBlockEntity(pos) instanceof MenuProvider provider) {
            // An entity that is not a MenuProvider opens nothing, yet the click is still consumed.
            player.openMenu(provider, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents spill only when the block really goes, not when OPEN or FACING changes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) {
            // The drop comes before super, which removes the block entity once the block changes.
            Containers.dropContents(level, pos, container);
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation turns only horizontal facings, so crates facing up or down keep their facing.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation of the current facing: a front-back mirror turns EAST to
        // WEST but leaves NORTH, UP and DOWN alone.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
