package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.world.Contamination;

/**
 * Сточные воды: a liquid whose standing puddles keep adding contamination to the
 * spot they lie on, on every random tick.
 */
public class EffluentLiquidBlock extends LiquidBlock {
    private final MapCodec<EffluentLiquidBlock> codec;

    public EffluentLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties props) {
        super(fluid, props);
        // The fluid can't be rebuilt from properties, so each instance builds its own codec around
        // its fluid.
        this.codec = simpleCodec(p -> new EffluentLiquidBlock(fluid, p));
    }

    @Override
    protected MapCodec<? extends LiquidBlock> codec() {
        return codec;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only a standing puddle (a source) seeps; the flowing edges around it don't add more.
        if (state.getValue(LEVEL) != 0 || !AzConfig.CONTAMINATION_ENABLED.get()) return;
        int add = AzConfig.EFFLUENT_CONTAMINATION.get();
        // A setting of zero or less turns the seeping off; it never cleans.
        if (add > 0) {
            Contamination.add(level, pos, add);
        }
    }
}
