// Stand-in for Minecraft's StructureManager: the structures of a level; the stand-in generates none.
package net.minecraft.world.level;

public class StructureManager {
}
