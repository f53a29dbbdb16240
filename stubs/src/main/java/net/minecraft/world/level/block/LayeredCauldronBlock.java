// Stand-in for Minecraft's LayeredCauldronBlock: a cauldron filled 1..3 levels.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
    public static final MapCodec<LayeredCauldronBlock> CODEC = simpleCodec(LayeredCauldronBlock::new);
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    public LayeredCauldronBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 1));
    }

    @Override
    protected MapCodec<? extends LayeredCauldronBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    /** One level less; an emptied cauldron becomes the plain cauldron. */
    public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
        int fill = state.getValue(LEVEL) - 1;
        BlockState next = fill == 0 ? Blocks.CAULDRON.defaultBlockState() : state.setValue(LEVEL, fill);
        // Vanilla also emits a block-change game event after this; the stub only sets the block.
        level.setBlockAndUpdate(pos, next);
    }
}
