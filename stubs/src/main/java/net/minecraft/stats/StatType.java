// Stand-in for Minecraft's StatType: only the members that azeotrope calls.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

/** A family of statistics, one per value (e.g. "used" per item). */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    /** The statistic of value; the same object on every call. */
    public synchronized Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    public String getName() {
        return name;
    }
}
