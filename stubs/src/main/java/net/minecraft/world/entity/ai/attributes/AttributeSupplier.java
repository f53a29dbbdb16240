// Stand-in for Minecraft's AttributeSupplier: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

/** The attributes an entity type has, with their base values. */
public class AttributeSupplier {
    // Keyed by the attribute itself, so a registry holder and a mod's deferred holder of the
    // same attribute find the same entry.
    private final Map<Attribute, Entry> values;

    private record Entry(Holder<Attribute> holder, double value) {
    }

    private AttributeSupplier(Map<Attribute, Entry> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    AttributeInstance createInstance(Holder<Attribute> attribute) {
        Entry entry = values.get(attribute.value());
        return entry == null ? null : new AttributeInstance(attribute, entry.value());
    }

    /** A builder holding the same values, to add to. */
    Builder toBuilder() {
        Builder builder = new Builder();
        builder.values.putAll(values);
        return builder;
    }

    public static class Builder {
        private final Map<Attribute, Entry> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute.value(), new Entry(attribute, value));
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(values);
        }
    }
}
