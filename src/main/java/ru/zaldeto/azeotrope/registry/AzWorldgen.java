/*
 * Registers one structure pool element type and one structure processor type under the azeotrope
 * namespace through two deferred registers. Each entry's type simply hands back the codec of its
 * class, so the game reads and writes grounded elements and weathering processors with those
 * codecs. The entries come into being only once each DeferredRegister is registered on the mod
 * event bus, which this class does not do itself.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElementType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.world.GroundedPoolElement;
import ru.zaldeto.azeotrope.world.StructureWeatheringProcessor;

/** Custom structure pool element and structure processor types. */
public final class AzWorldgen {
    private AzWorldgen() {}

    public static final DeferredRegister<StructurePoolElementType<?>> POOL_ELEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_POOL_ELEMENT, "azeotrope");

    public static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
            DeferredRegister.create(Registries.STRUCTURE_PROCESSOR, "azeotrope");

    /**
     * The outer lambda is the registry supplier; the inner lambda is the type itself, whose single
     * codec() method returns the element's codec.
     */
    public static final DeferredHolder<StructurePoolElementType<?>, StructurePoolElementType<GroundedPoolElement>>
            GROUNDED_ELEMENT = POOL_ELEMENTS.register("grounded_element",
                    () -> () -> GroundedPoolElement.CODEC);

    public static final DeferredHolder<StructureProcessorType<?>, StructureProcessorType<StructureWeatheringProcessor>>
            STRUCTURE_WEATHERING = PROCESSORS.register("structure_weathering",
                    () -> () -> StructureWeatheringProcessor.CODEC);
}
