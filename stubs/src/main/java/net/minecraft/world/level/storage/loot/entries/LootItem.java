// Stand-in for Minecraft's LootItem: a loot entry that yields an item, one or (from a table's data) a count within
// a range, with a weight.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class LootItem extends LootPoolEntryContainer {
    private final Item item;
    private final int weight;
    private final int minCount;
    private final int maxCount;

    private LootItem(Item item) {
        this(item, 1, 1, 1);
    }

    public LootItem(Item item, int weight, int minCount, int maxCount) {
        this.item = item;
        this.weight = weight;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    @Override
    public ItemStack createItemStack(RandomSource random) {
        return new ItemStack(item, minCount + random.nextInt(maxCount - minCount + 1));
    }

    @Override
    public int weight() {
        return weight;
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final Item item;

        private Builder(Item item) {
            this.item = item;
        }

        @Override
        public LootPoolEntryContainer build() {
            // Builder-made entries always get weight 1 and count 1 here, though the game's builder
            // can set a weight and apply functions.
            return new LootItem(item);
        }
    }
}
