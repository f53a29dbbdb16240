// Stand-in for Minecraft's ChunkPos: only the members that azeotrope calls.
package net.minecraft.world.level;

public class ChunkPos {
}
