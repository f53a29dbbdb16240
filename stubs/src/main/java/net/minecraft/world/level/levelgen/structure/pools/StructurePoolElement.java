// Stand-in for Minecraft's StructurePoolElement: one piece a jigsaw pool can place.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class StructurePoolElement {
    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) {
        this.projection = projection;
    }

    public StructureTemplatePool.Projection getProjection() {
        // Returns null when no projection was given, where Minecraft's getProjection throws
        // IllegalStateException.
        return projection;
    }

    protected static <E extends StructurePoolElement> RecordCodecBuilder<E, StructureTemplatePool.Projection>
            projectionCodec() {
        MapCodec<StructureTemplatePool.Projection> field = StructureTemplatePool.Projection.CODEC.fieldOf("projection");
        return field.forGetter(StructurePoolElement::getProjection);
    }

    public abstract StructurePoolElementType<?> getType();
}
