/*
 * Controller for the element wall. It faces the player who places it, keeps a FORMED flag that its
 * block entity sets, and ticks that entity only on the server. A server-side click checks FORMED
 * first. An unformed wall answers with a red action-bar message, and a formed one passes the
 * player to ElementTableBlock.open with true as the second argument. Rotation and mirroring turn
 * FACING, so the block keeps its direction when moved in structures.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

import ru.zaldeto.azeotrope.block.entity.ElementDisplayBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Контроллер стены элементов: drives a wall of screen panels beside it (found by
 * {@link PanelWall}, as the terminal does) that shows the periodic table of this
 * world. Once FORMED, a click opens the wall's version of the table screen.
 */
public class ElementDisplayBlock extends BaseEntityBlock {
    /**
     * The constructor takes only the properties, so simpleCodec over it is enough.
     */
    public static final MapCodec<ElementDisplayBlock> CODEC = simpleCodec(ElementDisplayBlock::new);

    /**
     * Only horizontal directions are allowed, so the controller never faces up or down.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** The wall is whole and powered; set by the block entity. */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public ElementDisplayBlock(BlockBehaviour.Properties props) {
        super(props);
        // The defaults are north and unformed; placement always overrides the facing.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FORMED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here before the default state can set them.
        builder.add(FACING, FORMED);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The block faces back toward the placer: a player looking north places it facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // The stored direction is turned by the rotation, so CLOCKWISE_90 turns NORTH into EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it implies for this facing. FRONT_BACK turns EAST
        // into WEST and leaves NORTH as it is; LEFT_RIGHT does the same for NORTH and SOUTH.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default; MODEL draws the controller's model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ElementDisplayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // createTickerHelper returns null for any type other than ELEMENT_DISPLAY.
        return createTickerHelper(type, AzBlockEntities.ELEMENT_DISPLAY.get(), (lvl, pos, st, be) ->
                ElementDisplayBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client the player is not a ServerPlayer, so the client reports SUCCESS without
        // reading FORMED and leaves the decision to the server.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        if (!state.getValue(FORMED)) {
            // The true argument puts the text on the action bar instead of in chat.
            player.displayClientMessage(Component.translatable("azeotrope.element_display.not_formed")
                    .withStyle(ChatFormatting.RED), true);
            // The click is consumed even when the wall is not formed, so no other interaction
            // runs.
            return InteractionResult.CONSUME;
        }
        // This is reached only when FORMED is true on the server.
        ElementTableBlock.open(sp, true);
        return InteractionResult.CONSUME;
    }
}
