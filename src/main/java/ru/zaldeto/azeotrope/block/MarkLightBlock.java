package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.MarkLightBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Огонь знака на верхушке шеста. Мигает в ритме своего вида {@link CardinalKind}, если щит
 * внизу его настроил; {@link #LIT} держит блок-сущность, свечение рисует MarkLightRenderer.
 */
public class MarkLightBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, so the block has no fields of its
     * own to save.
     */
    public static final MapCodec<MarkLightBlock> CODEC = simpleCodec(MarkLightBlock::new);

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    // A lantern on the post top; the renderer's flame sits at 5.5 px inside it.
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 11, 12);

    public MarkLightBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new light starts dark; only the block entity's server tick sets LIT.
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
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is the same whether lit or not; LIT changes only the look.
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MarkLightBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server keeps LIT in step; the client draws the glow from the synced kind and power.
        if (level.isClientSide) return null;
        // createTickerHelper gives null unless the entity type is MARK_LIGHT, so only this block's
        // own entity ticks.
        return createTickerHelper(type, AzBlockEntities.MARK_LIGHT.get(),
                (lvl, p, st, be) -> MarkLightBlockEntity.serverTick(lvl, p, st, be));
    }
}
