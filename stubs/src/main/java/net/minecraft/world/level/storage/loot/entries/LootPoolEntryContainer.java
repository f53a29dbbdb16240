// Stand-in for Minecraft's LootPoolEntryContainer: one thing a loot pool can yield.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public abstract class LootPoolEntryContainer {
    public abstract ItemStack createItemStack(RandomSource random);

    /** How often the entry is picked against the pool's others. */
    public int weight() {
        return 1;
    }

    public abstract static class Builder<T extends Builder<T>> {
        public abstract LootPoolEntryContainer build();
    }
}
