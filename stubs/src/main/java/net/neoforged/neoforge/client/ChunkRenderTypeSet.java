// Stand-in for NeoForge's ChunkRenderTypeSet: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

/** A set of chunk render types (the layers a block model draws in). */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {

    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = Collections.unmodifiableSet(types);
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        // Insertion order is kept; NeoForge iterates in chunk layer order instead.
        Set<RenderType> set = new LinkedHashSet<>();
        Collections.addAll(set, types);
        return new ChunkRenderTypeSet(set);
    }

    public static ChunkRenderTypeSet union(Collection<ChunkRenderTypeSet> sets) {
        Set<RenderType> set = new LinkedHashSet<>();
        for (ChunkRenderTypeSet s : sets) set.addAll(s.types);
        return new ChunkRenderTypeSet(set);
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    @Override
    public java.util.Iterator<RenderType> iterator() {
        return types.iterator();
    }
}
