// Stand-in for Minecraft's ColorResolver: the tint of a biome at a spot (grass, foliage, water).
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
