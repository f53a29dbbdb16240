// Stand-in for Minecraft's Stat: only the members that azeotrope calls.
package net.minecraft.stats;

/** One statistic: a type and the value it counts for. Players keep the counts. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type.getName() + ":" + value;
    }
}
