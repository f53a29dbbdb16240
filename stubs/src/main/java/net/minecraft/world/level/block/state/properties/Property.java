// Stand-in for Minecraft's Property: a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** The values in their natural order; the first one is the default of a fresh state. */
    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        for (T v : getPossibleValues()) {
            if (getName(v).equals(text)) return Optional.of(v);
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Property<?> p && p.getClass() == getClass() && p.name.equals(name)
                && p.clazz == clazz && p.getPossibleValues().equals(getPossibleValues());
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + getPossibleValues().hashCode();
    }

    @Override
    public String toString() {
        // Minecraft's toString also names the value class, in labelled fields.
        return name + getPossibleValues();
    }
}
