package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ChipProgrammerBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The chip programmer: writes a program onto a fauna chip, taking the parts a blank chip needs.
 * It has no block-state data of its own.
 */
public class ChipProgrammerBlock extends BaseEntityBlock {
    /**
     * The codec rebuilds the block from its properties alone, since the block carries no other
     * constructor data.
     */
    public static final MapCodec<ChipProgrammerBlock> CODEC = simpleCodec(ChipProgrammerBlock::new);

    public ChipProgrammerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChipProgrammerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All the work runs on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        // createTickerHelper gives a ticker only when the requested type is the chip programmer's
        // own, so no other block entity gets this tick.
        return createTickerHelper(type, AzBlockEntities.CHIP_PROGRAMMER.get(),
                (lvl, p, st, be) -> ChipProgrammerBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers SUCCESS so the hand swings at once; only the server opens the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The menu's client side reads this position back to find the block entity.
        if (level.getBlockEntity(pos) instanceof ChipProgrammerBlockEntity be) {
            player.openMenu(be, pos);
        }
        // CONSUME even when no block entity is found, so the click is never passed on to other
        // handling.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents spill only when the block itself goes, not when its state changes.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof ChipProgrammerBlockEntity be) {
            be.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
