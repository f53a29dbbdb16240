// Stand-in for NeoForge's Tags: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

// The common ("c") tags; their contents come from data/c/tags/... like any other tag.
public class Tags {
    public static class Blocks {
        public static final TagKey<Block> ORES_COPPER = tag("ores/copper");
        public static final TagKey<Block> ORES_IRON = tag("ores/iron");

        private static TagKey<Block> tag(String name) {
            return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }

    public static class Items {
        public static final TagKey<Item> DYES = tag("dyes");
        public static final TagKey<Item> DYES_ORANGE = tag("dyes/orange");
        public static final TagKey<Item> DYES_PINK = tag("dyes/pink");

        private static TagKey<Item> tag(String name) {
            return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }
}
