package ru.zaldeto.azeotrope.chem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.block.BurnerBlock;

/**
 * Temperatures, in kelvin, of the blocks that heat or cool their surroundings.
 *
 * <p>Two sources, same unit:</p>
 * <ul>
 *   <li><b>Vanilla fire / lava / ice</b> — hand-assigned temperatures.</li>
 *   <li><b>The mod's burners</b> — read straight off the block (see {@code BurnerBlock}).</li>
 * </ul>
 */
public final class HeatSources {

    public static final int AMBIENT_K = 293;

    /** Temperature of the block at {@code pos}; ambient for anything that is not a heat source. */
    public static int temperatureAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        // Burners are checked before the vanilla cases, so a burner's own reading always wins.
        if (state.getBlock() instanceof BurnerBlock) {
            int fuelK = BurnerBlock.temperatureOf(state);
            // A reading of zero or below counts as ambient, so an unlit or unfuelled burner never
            // reports a temperature under 293 K.
            return fuelK > 0 ? fuelK : AMBIENT_K;           // no heat reported = ambient
        }

        if (state.is(Blocks.LAVA))        return 1400;
        if (state.is(Blocks.SOUL_FIRE))   return 1250;
        if (state.is(Blocks.FIRE))        return 1100;
        // The LIT check guards the property read to campfire blocks; an unlit campfire falls
        // through to ambient.
        if (state.getBlock() instanceof CampfireBlock && state.getValue(CampfireBlock.LIT)) {
            return state.is(Blocks.SOUL_CAMPFIRE) ? 900 : 800;
        }
        if (state.is(Blocks.MAGMA_BLOCK)) return 700;

        // Cold blocks sit below ambient: 245, 260 and 275 K, coldest first.
        if (state.is(Blocks.BLUE_ICE))    return 245;
        if (state.is(Blocks.PACKED_ICE))  return 260;
        if (state.is(Blocks.ICE) || state.is(Blocks.SNOW_BLOCK)) return 275;

        return AMBIENT_K;
    }

    private HeatSources() {}
}
