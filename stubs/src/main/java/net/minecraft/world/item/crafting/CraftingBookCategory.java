// Stand-in for Minecraft's CraftingBookCategory: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** The recipe-book tab of a crafting recipe ("category" in the JSON). */
public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.comapFlatMap(CraftingBookCategory::byName,
            category -> category.name().toLowerCase(Locale.ROOT));

    private static DataResult<CraftingBookCategory> byName(String name) {
        for (CraftingBookCategory category : values()) {
            if (category.name().toLowerCase(Locale.ROOT).equals(name)) return DataResult.success(category);
        }
        return DataResult.error(() -> "Unknown crafting book category: " + name);
    }
}
