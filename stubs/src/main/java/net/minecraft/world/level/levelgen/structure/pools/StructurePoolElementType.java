// Stand-in for Minecraft's StructurePoolElementType: only the members that azeotrope calls.
package net.minecraft.world.level.levelgen.structure.pools;

public class StructurePoolElementType<T> {
}
