// Stand-in for Minecraft's WorldGenLevel: the level a structure is placed into while the world generates.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
