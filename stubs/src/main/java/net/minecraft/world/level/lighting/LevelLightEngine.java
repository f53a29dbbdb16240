// Stand-in for Minecraft's LevelLightEngine: sky light (open sky above or not) and block light (nearest emitters).
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelLightEngine {
    private static final int MAX = 15;

    private final Level level;

    public LevelLightEngine(Level level) {
        this.level = level;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? skyLight(pos) : blockLight(pos);
    }

    public int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(skyLight(pos) - skyDarken, blockLight(pos));
    }

    /**
     * Full sky light where nothing that blocks motion lies above; none under a roof. The block at the position
     * does not shade itself, unless it is a full opaque block, which holds no light.
     */
    private int skyLight(BlockPos pos) {
        if (!level.dimensionType().hasSkyLight() || level.getBlockState(pos).isSolidRender(level, pos)) return 0;
        return pos.getY() + 1 >= level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? MAX : 0;
    }

    /** The strongest emitter nearby, less one per block of (Manhattan) distance. */
    private int blockLight(BlockPos pos) {
        int[] best = {0};
        // Walls do not stop this light, unlike Minecraft, which spreads it only through blocks
        // that let light pass.
        level.forEachPlacedBlock(pos, MAX - 1, (at, state) -> {
            int emit = state.getLightEmission();
            if (emit <= best[0]) return;
            int dist = Math.abs(at.getX() - pos.getX()) + Math.abs(at.getY() - pos.getY())
                    + Math.abs(at.getZ() - pos.getZ());
            best[0] = Math.max(best[0], emit - dist);
        });
        return best[0];
    }
}
