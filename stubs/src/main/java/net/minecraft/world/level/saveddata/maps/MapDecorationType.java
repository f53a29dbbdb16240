// Stand-in for Minecraft's MapDecorationType: the kind of a marker on a map, by its icon's asset id.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceLocation;

public record MapDecorationType(ResourceLocation assetId, boolean showOnItemFrame, int mapColor,
                                boolean explorationMapElement, boolean trackCount) {
}
