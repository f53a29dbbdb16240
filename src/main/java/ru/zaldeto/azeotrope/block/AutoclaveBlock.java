package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The autoclave: a pressure vessel heated from below. {@link #ACTIVE} is set by the block
 * entity while a batch runs, and lights the block. A click opens the menu; a sneaking click
 * steps the pressure stage.
 */
public class AutoclaveBlock extends BaseEntityBlock {
    /**
     * The codec carries only the block properties.
     */
    public static final MapCodec<AutoclaveBlock> CODEC = simpleCodec(AutoclaveBlock::new);

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public AutoclaveBlock(BlockBehaviour.Properties props) {
        super(props);
        // A newly placed autoclave is idle until its entity sets ACTIVE.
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
        return new AutoclaveBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All the work runs on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        // createTickerHelper returns null for any other entity type.
        return createTickerHelper(type, AzBlockEntities.AUTOCLAVE.get(),
                (lvl, p, st, be) -> AutoclaveBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; stage changes and menus are handled by the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // With no autoclave entity here, the click passes on to other handling.
        if (!(level.getBlockEntity(pos) instanceof AutoclaveBlockEntity be)) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) {
            // A sneaking click steps the pressure stage without opening the menu.
            be.cycleStage();
            // stage() indexes STAGES, so it must stay within that array's bounds. The true flag
            // shows the message above the hotbar instead of in chat.
            player.displayClientMessage(Component.translatable("azeotrope.autoclave.set",
                    AutoclaveBlockEntity.STAGES[be.stage()]).withStyle(ChatFormatting.AQUA), true);
            // A null player makes the click audible to everyone nearby, the clicker included.
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5f, 1.2f);
            return InteractionResult.CONSUME;
        }
        // The menu's client side reads this position back to find the block entity.
        player.openMenu(be, pos);
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents spill only when the block itself goes, not when ACTIVE flips.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof AutoclaveBlockEntity be) {
            be.dropContents(level, pos);
        }
        // Contents are dropped before super.onRemove, while the block entity can still be found.
        super.onRemove(state, level, pos, newState, moved);
    }
}
