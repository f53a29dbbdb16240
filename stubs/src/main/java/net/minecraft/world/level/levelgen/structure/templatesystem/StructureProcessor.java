// Stand-in for Minecraft's StructureProcessor: changes a template's blocks as they are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    /** The block to place instead of the given one (null drops it). */
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo block,
                                                        StructurePlaceSettings settings, StructureTemplate template) {
        return block;
    }

    protected abstract StructureProcessorType<?> getType();
}
