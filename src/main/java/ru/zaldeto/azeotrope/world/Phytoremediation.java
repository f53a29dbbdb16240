/*
 * Handles two events. When the vanilla short grass loot table loads, it adds a pool that drops
 * mustard seeds with a 2% chance. When a mustard biomass item entity expires on a server level
 * with contamination enabled, it adds contamination at that entity's block position, scaled by
 * stack size.
 */
package ru.zaldeto.azeotrope.world;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.item.ItemExpireEvent;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Фиторемедиация: горчичные семена иногда выпадают из короткой травы, а
 * истлевшая на земле биомасса возвращает накопленное загрязнение в точку,
 * где лежала.
 */

@EventBusSubscriber(modid = "azeotrope")
public final class Phytoremediation {

    /**
     * Identifier of the vanilla loot table for breaking short grass.
     */
    private static final ResourceLocation SHORT_GRASS =
            ResourceLocation.withDefaultNamespace("blocks/short_grass");

    private Phytoremediation() {
    }

    @SubscribeEvent
    public static void onLootLoad(LootTableLoadEvent event) {
        // Every other loot table loads unchanged.
        if (!SHORT_GRASS.equals(event.getName())) {
            return;
        }
        // A separate pool keeps the vanilla drops; the random chance condition gives a 2% chance
        // per roll.
        event.getTable().addPool(LootPool.lootPool()
                .name("azeotrope:mustard_seeds")
                .add(LootItem.lootTableItem((ItemLike) AzItems.MUSTARD_SEEDS.get()))
                .when(LootItemRandomChanceCondition.randomChance(0.02f))
                .build());
    }

    @SubscribeEvent
    public static void onExpire(ItemExpireEvent event) {
        ItemEntity entity = event.getEntity();
        if (!entity.getItem().is((Item) AzItems.MUSTARD_BIOMASS.get())) {
            return;
        }
        // Client-side entities, or contamination switched off in config, add nothing.
        if (!(entity.level() instanceof ServerLevel level)
                || !AzConfig.CONTAMINATION_ENABLED.get()) {
            return;
        }
        // Each biomass item adds 60, so an expiring stack of 16 adds 960.
        Contamination.add(level, entity.blockPosition(), 60 * entity.getItem().getCount());
    }
}
