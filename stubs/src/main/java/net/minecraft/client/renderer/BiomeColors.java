// Stand-in for Minecraft's BiomeColors: only the members that azeotrope calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;

/** Biome tints; the stand-in's biomes carry no colours, so each resolver gives its plain default. */
public class BiomeColors {
    private static final int DEFAULT_WATER = 0x3F76E4;
    private static final int DEFAULT_FOLIAGE = 0x48B518;

    public static final ColorResolver WATER_COLOR_RESOLVER = (biome, x, z) -> DEFAULT_WATER;
    public static final ColorResolver FOLIAGE_COLOR_RESOLVER = (biome, x, z) -> DEFAULT_FOLIAGE;

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, WATER_COLOR_RESOLVER);
    }
}
