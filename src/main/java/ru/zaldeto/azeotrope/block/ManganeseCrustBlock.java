package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.RadioactiveGround;

/**
 * Марганцевая корка: fallout settled on the ground in layers of 2 px, up to a
 * full block. It grows while the air above stays at crust level (see
 * {@link RadioactiveGround#settle}) and thins a layer at a time, on random
 * ticks, once the air has cleared.
 */
public class ManganeseCrustBlock extends Block {
    public static final MapCodec<ManganeseCrustBlock> CODEC = simpleCodec(ManganeseCrustBlock::new);

    /**
     * Each layer is 2 px, so 8 layers make a full 16 px block.
     */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    /**
     * Size 9 so LAYERS indexes the array directly; slot 0 is never filled and never read.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[9];

    static {
        for (int layers = 1; layers <= 8; layers++) {
            // Height is layers times 2 px: 3 layers give a box 6 px tall.
            SHAPES[layers] = Block.box(0, 0, 0, 16, layers * 2, 16);
        }
    }

    public ManganeseCrustBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPES[state.getValue(LAYERS)];
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // The crust needs a sturdy top face below it; a slab top or an open block won't hold it.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only a change below can unseat the crust; then it turns straight to air, whatever its
        // layers.
        return dir == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : state;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // While the air is still at crust level the crust stays; below it, a layer weathers away.
        if (AzConfig.CONTAMINATION_ENABLED.get() && Contamination.get(level, pos) >= Contamination.T_CRUST) return;
        int layers = state.getValue(LAYERS);
        if (layers > 1) {
            // One layer comes off per random tick that gets past the check; 8 layers need 8 such
            // ticks.
            level.setBlock(pos, state.setValue(LAYERS, layers - 1), Block.UPDATE_ALL);
        } else {
            // Removing the last layer lets onRemove take the spot out of the crust record.
            level.removeBlock(pos, false);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A layer change keeps the block; only its removal takes the spot out of the crust record.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            RadioactiveGround.removed(server, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
