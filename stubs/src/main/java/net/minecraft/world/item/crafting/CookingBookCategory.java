// Stand-in for Minecraft's CookingBookCategory: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** The recipe-book tab of a furnace recipe ("category" in the JSON). */
public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC;

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.comapFlatMap(CookingBookCategory::byName,
            category -> category.name().toLowerCase(Locale.ROOT));

    private static DataResult<CookingBookCategory> byName(String name) {
        for (CookingBookCategory category : values()) {
            if (category.name().toLowerCase(Locale.ROOT).equals(name)) return DataResult.success(category);
        }
        return DataResult.error(() -> "Unknown cooking book category: " + name);
    }
}
