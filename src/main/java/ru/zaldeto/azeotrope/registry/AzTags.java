package ru.zaldeto.azeotrope.registry;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import ru.zaldeto.azeotrope.Azeotrope;

/** Теги содержимого, на которые ссылается код мода. */
public final class AzTags {

    /** Предметы-ключи. */
    public static final TagKey<Item> WRENCHES = ItemTags.create(Azeotrope.id("wrenches"));

    /** Блоки, которые можно разбирать ключом. */
    public static final TagKey<Block> WRENCHABLE = BlockTags.create(Azeotrope.id("wrenchable"));

    /** Блоки, которые снимаются только ключом. */
    public static final TagKey<Block> WRENCH_ONLY = BlockTags.create(Azeotrope.id("wrench_only"));

    /** Блоки, которые не берёт термит. */
    public static final TagKey<Block> THERMITE_PROOF = BlockTags.create(Azeotrope.id("thermite_proof"));

    /**
     * Holds tag keys only; no instances.
     */
    private AzTags() {
    }
}
