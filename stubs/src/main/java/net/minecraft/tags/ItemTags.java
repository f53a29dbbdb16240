// Stand-in for Minecraft's ItemTags: only the members that azeotrope calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Tag keys of the item registry that azeotrope names; contents come from data/(ns)/tags/item/. */
public final class ItemTags {
    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation id) {
        return TagKey.create(Registries.ITEM, id);
    }
}
