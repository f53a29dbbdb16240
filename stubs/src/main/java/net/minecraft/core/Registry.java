// Stand-in for Minecraft's Registry: only the members that azeotrope calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Id <-> value table of one kind of game object, with its tags. A class here (the host's is an interface).
 * Registration: {@code Registry.register(BuiltInRegistries.BLOCK, "stone", block)}.
 */
public class Registry<T> implements Iterable<T> {
    /** Name of the registry of registries; registry keys live under it. */
    public static final ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> values = new ArrayList<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup;

    /** A registry; defaultId (may be null) names the entry that get/getKey fall back to. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
        this.lookup = new HolderLookup.RegistryLookup<>() {
            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
                return getHolder(entry);
            }
        };
    }

    // ---- registration -------------------------------------------------------------------------

    /** Registers value under name ("stone" means minecraft:stone) and returns value. */
    public static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.addRaw(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key.location(), value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, String name, T value) {
        return registry.add(ResourceLocation.parse(name), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }

    @SuppressWarnings("unchecked")
    private void addRaw(ResourceLocation id, Object value) {
        add(id, (T) value);
    }

    /** Puts value under id; an id or a value can be registered once only. */
    public Holder.Reference<T> add(ResourceLocation id, T value) {
        // Adding is never refused for being frozen here; the game's registries throw once frozen.
        if (value == null) {
            throw new IllegalArgumentException("Null value for " + id + " in " + key.location());
        }
        if (byLocation.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byLocation.put(id, holder);
        byValue.put(value, holder);
        values.add(value);
        return holder;
    }

    /** Old id 'from' answers as 'to' in get, getOptional, getHolder and containsKey. */
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    // Follows aliases to the id that is registered (or the last alias).
    private ResourceLocation resolve(ResourceLocation id) {
        for (int i = 0; i < 16 && id != null && !byLocation.containsKey(id) && aliases.containsKey(id); i++) {
            id = aliases.get(id);
        }
        return id;
    }

    // ---- look-up ------------------------------------------------------------------------------

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The id of value; the default id (or null) when value is not registered. */
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    /** The value under id; the default value (or null) when id is unknown. */
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(resolve(id));
        if (holder == null && defaultId != null) {
            holder = byLocation.get(defaultId);
        }
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(resolve(id))).map(Holder.Reference::value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(resolve(id));
    }

    public Stream<T> stream() {
        return values.stream();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(values).iterator();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entry) {
        return getHolder(entry.location());
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(resolve(id)));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entry) {
        return getHolder(entry).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + entry.location()));
    }

    /** The registry's holder of value, or a direct holder when value is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    /** Encodes an entry as its id. */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(
                id -> getOptional(id).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                value -> {
                    // An unregistered value encodes as the default id or throws here; the game's
                    // codec returns an error result instead.
                    ResourceLocation id = getKey(value);
                    if (id == null) {
                        throw new IllegalStateException("Unregistered value in " + key.location() + ": " + value);
                    }
                    return id;
                });
    }

    public HolderLookup.RegistryLookup<T> asLookup() {
        return lookup;
    }

    // ---- tags ---------------------------------------------------------------------------------

    /** Sets what the tag holds (replacing earlier contents). Glue for the tag loader. */
    public void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        tags.put(tag, new LinkedHashSet<>(values));
    }

    public void resetTags() {
        tags.clear();
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> set = tags.get(tag);
        return set != null && set.contains(value);
    }

    /** The tag's contents; empty Optional when the tag was never bound. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Set<T> set = tags.get(tag);
        if (set == null) {
            return Optional.empty();
        }
        return Optional.of(new HolderSet.Named<>(tag, set.stream().map(this::wrapAsHolder).collect(Collectors.toList())));
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return getTag(tag).<Iterable<Holder<T>>>map(s -> s).orElse(List.of());
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
