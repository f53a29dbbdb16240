package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.StillBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The still, heated from the block below. {@link #ACTIVE} is set by the block entity while it
 * distils. A plain click opens its menu; a sneaking click with an empty hand reads its status
 * lines into the chat instead.
 */
public class StillBlock extends BaseEntityBlock {
    /**
     * Rebuilds the block from its properties alone; the still has no other constructor arguments
     * to carry.
     */
    public static final MapCodec<StillBlock> CODEC = simpleCodec(StillBlock::new);

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public StillBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new still starts idle; only the block entity turns ACTIVE on.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StillBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All the work runs on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        // The helper yields a ticker only when the type is the still's registered type, so
        // serverTick never sees another block entity.
        return createTickerHelper(type, AzBlockEntities.STILL.get(),
                (lvl, p, st, be) -> StillBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success so the hand swings; the menu and the status are handled
        // on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS when no still entity stands here, so the click is not swallowed.
        if (!(level.getBlockEntity(pos) instanceof StillBlockEntity be)) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) {
            for (Component line : be.status()) {
                // False sends each line to the chat rather than the action bar, where only the
                // last line would stay.
                player.displayClientMessage(line, false);
            }
            // The sneaking click shows the status and never opens the menu.
            return InteractionResult.CONSUME;
        }
        // The menu's client side reads this position back to find the block entity.
        player.openMenu(be, pos);
        return InteractionResult.CONSUME;
    }
}
