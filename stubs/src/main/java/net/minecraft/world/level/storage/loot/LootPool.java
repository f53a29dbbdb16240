// Stand-in for Minecraft's LootPool: when its conditions pass, it rolls (once unless a table's data says more) and
// each roll drops one of its entries, picked by weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootPool {
    private final String name;
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final int minRolls;
    private final int maxRolls;

    private LootPool(String name, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions) {
        this(name, entries, conditions, 1, 1);
    }

    LootPool(String name, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, int minRolls,
             int maxRolls) {
        this.name = name;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    void roll(RandomSource random, List<ItemStack> out) {
        if (entries.isEmpty()) return;
        for (LootItemCondition condition : conditions) {
            // Conditions see only the random source here, where the game's conditions test a
            // LootContext.
            if (!condition.test(random)) return;
        }
        int total = 0;
        for (LootPoolEntryContainer entry : entries) total += entry.weight();
        // Rolls are a uniform count from minRolls to maxRolls here, with no bonus rolls for luck,
        // which the game adds.
        for (int rolls = minRolls + random.nextInt(maxRolls - minRolls + 1); rolls > 0; rolls--) {
            // A total weight of zero makes this throw, where the game drops nothing from the pool.
            int pick = random.nextInt(total);
            for (LootPoolEntryContainer entry : entries) {
                pick -= entry.weight();
                if (pick < 0) {
                    ItemStack stack = entry.createItemStack(random);
                    if (!stack.isEmpty()) out.add(stack);
                    break;
                }
            }
        }
    }

    public static class Builder {
        private String name;
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(name, entries, conditions);
        }
    }
}
