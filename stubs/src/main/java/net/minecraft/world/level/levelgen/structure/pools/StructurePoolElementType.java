// Stand-in for Minecraft's StructurePoolElementType: names a pool element kind by its codec.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructurePoolElementType<P extends StructurePoolElement> {
    MapCodec<P> codec();
}
