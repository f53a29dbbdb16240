// Stand-in for Minecraft's LootPoolEntryContainer: one thing a loot pool can yield.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public abstract class LootPoolEntryContainer {
    public abstract ItemStack createItemStack(RandomSource random);

    public abstract static class Builder<T extends Builder<T>> {
        public abstract LootPoolEntryContainer build();
    }
}
