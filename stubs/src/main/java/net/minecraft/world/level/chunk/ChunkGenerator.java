// Stand-in for Minecraft's ChunkGenerator: the stand-in's ground is made by ServerLevel itself.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
