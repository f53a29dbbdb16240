// Stand-in for Minecraft's RegistryAccess: only the members that azeotrope calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Access to the registries; the stand-in answers from the built-in registry table. */
public interface RegistryAccess extends HolderLookup.Provider {
    /** Glue: the one registry access of the stand-in (levels and servers hand this out). */
    RegistryAccess BUILTIN = new RegistryAccess() {
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // Unknown key: new empty registry; Minecraft throws.
        return (Registry<E>) BuiltInRegistries.registry((ResourceKey) key);
    }
}
