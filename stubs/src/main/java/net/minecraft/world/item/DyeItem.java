// Stand-in for Minecraft's DyeItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> BY_COLOR = new EnumMap<>(DyeColor.class);

    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
        BY_COLOR.put(dyeColor, this);
    }

    public static DyeItem byColor(DyeColor color) {
        // Unlike Minecraft, forces Items to load before the lookup.
        Objects.requireNonNull(Items.AIR); // the dyes are registered in Items
        return BY_COLOR.get(color);
    }
}
