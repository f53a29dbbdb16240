/*
 * Defines two tool tiers, STEEL and TITANIUM, each an instance of a private Tier implementation
 * that holds fixed durability, mining speed, attack bonus, enchantability and the block tag whose
 * drops the tier cannot harvest. The repair ingredient arrives as a supplier, so the ingot item is
 * looked up only on the first request and then kept.
 */
package ru.zaldeto.azeotrope.registry;

import java.util.function.Supplier;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/** The mod's tool materials. */
public final class AzTiers {
    private AzTiers() {}

    /** Iron-class: drops what an iron tool can mine. */
    public static final Tier STEEL = new Simple(BlockTags.INCORRECT_FOR_IRON_TOOL, 750, 7.0F, 2.5F, 12,
            () -> Ingredient.of(new ItemLike[]{AzItems.STEEL_INGOT.get()}));

    /** Diamond-class: drops what a diamond tool can mine. */
    public static final Tier TITANIUM = new Simple(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1900, 10.0F, 3.5F, 15,
            () -> Ingredient.of(new ItemLike[]{AzItems.TITANIUM_INGOT.get()}));

    /**
     * Immutable except for the cached repair ingredient; getters return the constructor values
     * unchanged.
     */
    private static final class Simple implements Tier {
        private final TagKey<Block> incorrect;
        private final int uses;
        private final float speed;
        private final float damage;
        private final int enchantment;
        private final Supplier<Ingredient> repair;
        /**
         * Null until the first getRepairIngredient call, then set once and returned on every later
         * call.
         */
        private Ingredient cached;

        private Simple(TagKey<Block> incorrect, int uses, float speed, float damage, int enchantment,
                Supplier<Ingredient> repair) {
            this.incorrect = incorrect;
            this.uses = uses;
            this.speed = speed;
            this.damage = damage;
            this.enchantment = enchantment;
            this.repair = repair;
        }

        @Override public int getUses() { return uses; }
        @Override public float getSpeed() { return speed; }
        @Override public float getAttackDamageBonus() { return damage; }
        @Override public TagKey<Block> getIncorrectBlocksForDrops() { return incorrect; }
        @Override public int getEnchantmentValue() { return enchantment; }
        @Override public Ingredient getRepairIngredient() {
            // Resolved lazily: the repair item is not registered yet when this class loads.
            if (cached == null) cached = repair.get();
            return cached;
        }
    }
}
