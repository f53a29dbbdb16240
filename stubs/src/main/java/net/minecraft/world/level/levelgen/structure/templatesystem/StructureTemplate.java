// Stand-in for Minecraft's StructureTemplate: only the members that azeotrope calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplate {
    public static class StructureBlockInfo {
    }
}
