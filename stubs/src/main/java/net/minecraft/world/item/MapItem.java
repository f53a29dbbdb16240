// Stand-in for Minecraft's MapItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import org.jetbrains.annotations.Nullable;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /** Maps keep no saved data in the stand-in: always null (callers fall back). */
    @Nullable
    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        // The game returns the data saved under the stack's map id.
        return null;
    }
}
