// Stand-in for Minecraft's Biome: the stand-in world has one plain biome, so it carries nothing.
package net.minecraft.world.level.biome;

public final class Biome {
}
