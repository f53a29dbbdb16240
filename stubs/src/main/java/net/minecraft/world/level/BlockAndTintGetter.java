// Stand-in for Minecraft's BlockAndTintGetter: a block reader with light and colour tints (for rendering).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    float getShade(Direction direction, boolean shade);

    LevelLightEngine getLightEngine();

    int getBlockTint(BlockPos pos, ColorResolver resolver);

    default int getBrightness(LightLayer layer, BlockPos pos) {
        return getLightEngine().getBrightness(layer, pos);
    }

    default int getRawBrightness(BlockPos pos, int skyDarken) {
        return getLightEngine().getRawBrightness(pos, skyDarken);
    }

    default boolean canSeeSky(BlockPos pos) {
        return getBrightness(LightLayer.SKY, pos) >= 15;
    }
}
