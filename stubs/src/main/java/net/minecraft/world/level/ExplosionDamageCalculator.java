// Stand-in for Minecraft's ExplosionDamageCalculator: how much a block resists an explosion.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ExplosionDamageCalculator {
    /** Empty for air with no fluid; else the larger of the block's and the fluid block's resistance. */
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos,
                                                       BlockState state, FluidState fluid) {
        if (state.isAir() && fluid.isEmpty()) return Optional.empty();
        float resistance = state.getBlock().getExplosionResistance();
        if (!fluid.isEmpty()) {
            resistance = Math.max(resistance, fluid.createLegacyBlock().getBlock().getExplosionResistance());
        }
        return Optional.of(resistance);
    }

    public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state,
                                      float power) {
        return true;
    }
}
