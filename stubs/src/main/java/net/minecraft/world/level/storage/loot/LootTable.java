// Stand-in for Minecraft's LootTable: pools that each roll once for what a block (or chest) yields.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public LootTable() {
    }

    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    /** Rolls every pool once. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.roll(random, out);
        return out;
    }
}
