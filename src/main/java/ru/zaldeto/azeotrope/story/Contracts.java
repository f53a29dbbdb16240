/*
 * Holds a fixed catalogue of contract tasks in tiers 1 to 4 and turns a tier number into a random
 * task, a deadline or a random payment. Tasks sit in one immutable list that ofTier, byId and roll
 * scan linearly. Payment and deadline come from per-tier arrays indexed by tier minus one, clamped
 * so that out-of-range tiers use the nearest end. Item keys stay strings until use and are then
 * resolved against the item registry. Nothing here is mutable, so calls need no particular order.
 */
package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * заказы по тирам: пул заданий, оплата и сроки. предметы берутся из
 * реестра по ключу.
 */
public final class Contracts {

    public static final int PER_TIER = 3;
    /** максимальный тир. */
    public static final int MAX_TIER = 4;
    /** число элементов - сколько всего чертежей. */
    public static final int[] BLUEPRINT_STEPS = { 7, 10, 13, 15, 18 };

    /**
     * заказ: ключ предмета ({@code item}), тир, разброс количества и порог
     * чистоты.
     */
    public record Task(String id, int tier, String item, int min, int max, float purity) {
        /**
         * tryParse gives null for a malformed key, which becomes air instead of throwing.
         */
        public Item resolve() {
            ResourceLocation key = ResourceLocation.tryParse(item); // кривой ключ - воздух.
            return key == null ? Items.AIR : BuiltInRegistries.ITEM.get(key);
        }
    }

    /**
     * Pool order is the order ofTier returns and roll indexes into. Ids are distinct, so the first
     * match in byId is the only one. Tiers 1, 2 and 3 hold eight tasks each and tier 4 holds six.
     */
    private static final List<Task> POOL = List.of(
            new Task("quicklime", 1, "azeotrope:quicklime", 16, 32, 0),
            new Task("slaked_lime", 1, "azeotrope:slaked_lime", 16, 32, 0),
            new Task("soda_ash", 1, "azeotrope:soda_ash", 12, 24, 0),
            new Task("carbon_powder", 1, "azeotrope:carbon_powder", 16, 32, 0),
            new Task("coke", 1, "azeotrope:coke", 12, 24, 0),
            new Task("rock_salt", 1, "azeotrope:rock_salt", 24, 48, 0),
            new Task("sulfur", 1, "azeotrope:sulfur", 12, 24, 0),
            new Task("limestone_dust", 1, "azeotrope:limestone_dust", 16, 32, 0),
            new Task("caustic_soda", 2, "azeotrope:caustic_soda", 8, 16, 0.6F),
            new Task("saltpeter", 2, "azeotrope:saltpeter", 12, 24, 0.6F),
            new Task("copper_sulfate", 2, "azeotrope:copper_sulfate", 8, 16, 0.6F),
            new Task("steel_ingot", 2, "azeotrope:steel_ingot", 6, 12, 0),
            new Task("bleaching_powder", 2, "azeotrope:bleaching_powder", 8, 16, 0),
            new Task("cement", 2, "azeotrope:cement", 12, 24, 0),
            new Task("gypsum", 2, "azeotrope:gypsum", 12, 24, 0),
            new Task("potash", 2, "azeotrope:potash", 8, 16, 0.6F),
            new Task("aniline", 3, "azeotrope:aniline", 6, 12, 0.65F),
            new Task("phenol", 3, "azeotrope:phenol", 6, 12, 0.65F),
            new Task("luminol", 3, "azeotrope:luminol", 4, 8, 0.65F),
            new Task("silver_nitrate", 3, "azeotrope:silver_nitrate", 6, 12, 0.65F),
            new Task("prussian_blue", 3, "azeotrope:prussian_blue", 4, 8, 0),
            new Task("circuit_board", 3, "azeotrope:circuit_board", 4, 8, 0),
            new Task("rubber", 3, "azeotrope:rubber", 8, 16, 0),
            new Task("bakelite", 3, "azeotrope:bakelite", 8, 16, 0),
            new Task("titanium_ingot", 4, "azeotrope:titanium_ingot", 4, 8, 0),
            new Task("bavarium_concentrate", 4, "azeotrope:bavarium_concentrate", 4, 8, 0.7F),
            new Task("bavarium_crystal", 4, "azeotrope:bavarium_crystal", 2, 4, 0.7F),
            new Task("bavarium_alloy", 4, "azeotrope:bavarium_alloy", 2, 4, 0),
            new Task("mauveine", 4, "azeotrope:mauveine", 3, 6, 0.7F),
            new Task("indigo", 4, "azeotrope:indigo", 4, 8, 0.7F));

    /** варианты оплаты по тирам. */
    private static final String[][] PAY = {
            { "minecraft:iron_ingot", "minecraft:coal", "azeotrope:limestone_dust" },
            { "azeotrope:steel_ingot", "minecraft:redstone", "azeotrope:silver" },
            { "azeotrope:circuit_board", "azeotrope:silver", "minecraft:diamond" },
            { "azeotrope:titanium_ingot", "azeotrope:bavarium_alloy", "azeotrope:circuit_board" },
    };
    /**
     * Base count per tier, in the same row order as PAY and DEADLINE.
     */
    private static final int[] PAY_COUNT = { 6, 5, 4, 3 };
    /** дедлайн тира (тики). */
    private static final long[] DEADLINE = { 48000, 60000, 72000, 96000 };
    public static final long COOLDOWN = 6000;

    /**
     * Builds a fresh mutable list on each call, in pool order. A tier with no tasks, such as 0 or
     * 5, gives an empty list, not null.
     */
    public static List<Task> ofTier(int tier) {
        List<Task> out = new ArrayList<>();
        for (Task t : POOL) {
            if (t.tier() == tier) {
                out.add(t);
            }
        }
        return out;
    }

    public static Task byId(String id) {
        for (Task t : POOL) {
            if (t.id().equals(id)) {
                return t;
            }
        }
        // Unknown ids return null, so callers must check.
        return null;
    }

    /** случайный заказ тира; null - в тире нет заказов. */
    public static Task roll(RandomSource random, int tier) {
        // Tier 0 draws from tier 1 and tier 7 from tier 4, so with this pool the null branch is
        // not reached.
        List<Task> pool = ofTier(Math.max(1, Math.min(MAX_TIER, tier))); // тир в границах 1..MAX.
        return pool.isEmpty() ? null : pool.get(random.nextInt(pool.size()));
    }

    public static long deadlineFor(int tier) {
        // Tier 1 gets 48000 and tier 4 gets 96000; tier 0 falls back to 48000 and tier 9 to 96000.
        return DEADLINE[Math.max(0, Math.min(DEADLINE.length - 1, tier - 1))];
    }

    /** до двух разных предметов оплаты из набора тира. */
    public static List<ItemStack> payFor(RandomSource random, int tier) {
        int i = Math.max(0, Math.min(PAY.length - 1, tier - 1));
        // Copied because List.of is immutable and each pick removes its key, so the two stacks
        // never share an item.
        List<String> ids = new ArrayList<>(List.of(PAY[i]));
        List<ItemStack> out = new ArrayList<>();
        for (int b = 0; b < 2 && !ids.isEmpty(); b++) {
            String id = ids.remove(random.nextInt(ids.size()));
            ResourceLocation key = ResourceLocation.tryParse(id); // кривой ключ = предмет пропускается.
            Item item = key == null ? Items.AIR : BuiltInRegistries.ITEM.get(key);
            // A key that resolves to air is skipped but still spends one of the two draws, so
            // fewer than two stacks can come back.
            if (item == Items.AIR) {
                continue;
            }
            // The count runs from the base to twice the base minus one: tier 1 gives 6 +
            // nextInt(6), which is 6 to 11, and tier 4 gives 3 to 5.
            int count = PAY_COUNT[i] + random.nextInt(PAY_COUNT[i]);
            out.add(new ItemStack(item, count));
        }
        return out;
    }

    private Contracts() {
    }
}
