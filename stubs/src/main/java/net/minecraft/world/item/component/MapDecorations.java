// Stand-in for Minecraft's MapDecorations: only the members that azeotrope calls.
package net.minecraft.world.item.component;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;

/** The named decorations (banners, structure markers) a filled map carries. */
public record MapDecorations(Map<String, Entry> decorations) {
    public static final MapDecorations EMPTY = new MapDecorations(Map.of());

    public record Entry(Holder<MapDecorationType> type, double x, double z, float rotation) {
    }
}
