// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed (rotation, processors, randomness).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setRotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public StructurePlaceSettings addProcessor(StructureProcessor processor) {
        processors.add(processor);
        return this;
    }

    public List<StructureProcessor> getProcessors() {
        return processors;
    }

    /** A random seeded from the position, so the same placement rolls the same way each time. */
    public RandomSource getRandom(BlockPos pos) {
        // A null position gives the fixed seed 0 here; Minecraft seeds from the clock.
        return RandomSource.create(pos == null ? 0L : pos.asLong());
    }
}
