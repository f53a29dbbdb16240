// Stand-in for Minecraft's StructureProcessorList: the processors a template's blocks pass through.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

public class StructureProcessorList {
    private final List<StructureProcessor> list;

    public StructureProcessorList(List<StructureProcessor> list) {
        this.list = List.copyOf(list);
    }

    public List<StructureProcessor> list() {
        return list;
    }
}
