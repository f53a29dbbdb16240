/*
 * Binds the generator block to its block entity. The block holds only the LIT flag, which starts
 * unlit. It creates a GasGeneratorBlockEntity for its position and passes each server tick to
 * GasGeneratorBlockEntity.serverTick. It also switches rendering back to the block model.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.GasGeneratorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The gas generator: burns combustible gases and alcohols fed into its tank from outside and
 * gives energy. {@link #LIT} is set by the block entity while it burns. It has no menu.
 */
public class GasGeneratorBlock extends BaseEntityBlock {
    /**
     * The codec rebuilds the block from its properties alone, because the constructor takes
     * nothing else.
     */
    public static final MapCodec<GasGeneratorBlock> CODEC = simpleCodec(GasGeneratorBlock::new);

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public GasGeneratorBlock(BlockBehaviour.Properties props) {
        super(props);
        // LIT already exists here because createBlockStateDefinition runs inside the super
        // constructor; setting a property missing from the definition would throw.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so MODEL is needed for the block model
        // to be drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GasGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All the work runs on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        // The helper returns a ticker only when the requested type is GAS_GENERATOR's registered
        // type, and null otherwise, so the lambda always receives a GasGeneratorBlockEntity.
        return createTickerHelper(type, AzBlockEntities.GAS_GENERATOR.get(),
                (lvl, p, st, be) -> GasGeneratorBlockEntity.serverTick(lvl, p, st, be));
    }
}
