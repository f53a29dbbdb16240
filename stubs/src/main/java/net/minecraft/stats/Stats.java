// Stand-in for Minecraft's Stats: only the members that azeotrope calls.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

/** The statistic types that azeotrope names. */
public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("used");

    private Stats() {
    }
}
