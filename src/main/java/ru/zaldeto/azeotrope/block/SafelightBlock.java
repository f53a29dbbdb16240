package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import ru.zaldeto.azeotrope.registry.AzBlocks;

/**
 * Неактиничный фонарь: a red darkroom lamp. Its light (level {@value #LIGHT}) is
 * harmless to photographic sheets, so trays subtract it from the light they see.
 */
public class SafelightBlock extends Block {
    public static final MapCodec<SafelightBlock> CODEC = simpleCodec(SafelightBlock::new);

    /** The lamp's block light, as registered. */
    public static final int LIGHT = 10;

    public SafelightBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /**
     * The block light at pos that comes from safelights: the strongest lamp in reach, its light
     * falling by one per block of taxicab distance, as block light spreads.
     */
    public static int around(Level level, BlockPos pos) {
        // Light 10 reaches 9 blocks; a lamp 10 blocks away would give 0.
        int reach = LIGHT - 1;
        int best = 0;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Scans the 19 by 19 by 19 cube around pos; blocks in between are not taken into account.
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    int distance = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    // Only lamps that would beat the best so far are worth a look-up.
                    if (distance == 0 || LIGHT - distance <= best) continue;
                    at.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (level.getBlockState(at).is(AzBlocks.SAFELIGHT.get())) {
                        best = LIGHT - distance;
                    }
                }
            }
        }
        // 0 when no safelight is within reach.
        return best;
    }
}
