/*
 * One block class serves every process kind; the kind is given per block instance and written into
 * the codec. The block keeps ACTIVE in its state and leaves the rest to one shared block entity
 * type. That block entity ticks on the server and is itself the menu a click opens. When the block
 * is replaced by a different block, the block entity's slots are dropped.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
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

import ru.zaldeto.azeotrope.block.entity.ProcessBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Технологическая установка: one block class for every {@link ProcessKind}
 * (evaporator, crusher, press…). The kind decides recipes, power and layout;
 * the block only carries ACTIVE while a batch runs.
 */
public class ProcessBlock extends BaseEntityBlock {
    /** The kind is stored by its serialized name. */
    public static final MapCodec<ProcessBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ProcessKind.CODEC.fieldOf("kind").forGetter(ProcessBlock::kind),
            propertiesCodec()).apply(instance, ProcessBlock::new));

    /** Set by the block entity while it is working; drives the light level. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Fixed at construction. The codec reads it back through kind(), so blocks of different kinds
     * encode differently.
     */
    private final ProcessKind kind;

    public ProcessBlock(ProcessKind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        // A new block starts idle.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    public ProcessKind kind() {
        return kind;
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
        // Every kind gets the same block entity class. Its constructor gets only the position and
        // the state, whose block is this ProcessBlock.
        return new ProcessBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Batches run only on the server.
        if (level.isClientSide) return null;
        return createTickerHelper(type, AzBlockEntities.PROCESS.get(), (lvl, pos, st, be) ->
                ProcessBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client opens nothing itself; it waits for the server to open the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ProcessBlockEntity be) {
            // The block entity is the menu provider. This NeoForge overload also writes pos into
            // the opening packet, so the client's menu can find the block.
            player.openMenu(be, pos);
        }
        // The click counts as handled even when no block entity is present.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real removal spills the slots; ACTIVE flipping keeps them.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ProcessBlockEntity be) {
            // dropContents receives the level and position to spill the slots at this block.
            be.dropContents(level, pos);
        }
        // Runs after the drop, because super removes the block entity when the block changes.
        super.onRemove(state, level, pos, newState, moved);
    }
}
