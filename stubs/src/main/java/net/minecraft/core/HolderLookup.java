// Stand-in for Minecraft's HolderLookup: only the members that azeotrope calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    /** Hands out registry lookups; the stand-in answers from the built-in registry table. */
    interface Provider {
        @SuppressWarnings({"unchecked", "rawtypes"})
        default <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            // Never empty, unlike the game's for an unknown registry.
            return Optional.of((RegistryLookup<T>) (RegistryLookup) BuiltInRegistries.registry((ResourceKey) key).asLookup());
        }

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry " + key.location() + " not found"));
        }
    }
}
