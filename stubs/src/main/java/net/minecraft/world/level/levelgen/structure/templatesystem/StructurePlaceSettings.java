// Stand-in for Minecraft's StructurePlaceSettings: only the members that azeotrope calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
