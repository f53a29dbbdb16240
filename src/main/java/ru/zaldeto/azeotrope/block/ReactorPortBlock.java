/*
 * Declares the port as a vessel-wall block with a FORMED flag and a ReactorPortBlockEntity. On the
 * server a ticker passes every tick to ReactorPortBlockEntity.serverTick. The block itself never
 * changes FORMED, so any change to it comes from outside this class.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ReactorPortBlockEntity;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * Порт реактора: a piece of the vessel wall through which the console's coolant
 * and energy are reached. FORMED follows the port's binding to a console.
 */
public class ReactorPortBlock extends BaseEntityBlock {
    public static final MapCodec<ReactorPortBlock> CODEC = simpleCodec(ReactorPortBlock::new);

    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public ReactorPortBlock(BlockBehaviour.Properties props) {
        super(props);
        // Every port starts unformed.
        registerDefaultState(stateDefinition.any().setValue(FORMED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorPortBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so port work happens only on the server.
        if (level.isClientSide) return null;
        // The helper yields a ticker only for the registered port entity type and returns null
        // otherwise.
        return createTickerHelper(type, AzNuclear.REACTOR_PORT_BE.get(), (lvl, pos, st, be) ->
                ReactorPortBlockEntity.serverTick(lvl, pos, st, be));
    }
}
