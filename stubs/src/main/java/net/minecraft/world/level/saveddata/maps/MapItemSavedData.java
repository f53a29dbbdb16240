// Stand-in for Minecraft's MapItemSavedData: the data of one filled map (the dimension it shows).
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final ResourceKey<Level> dimension;

    public MapItemSavedData(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
