// Stand-in for Minecraft's ModelLayerLocation: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one baked model layer: the model's id and the layer within it. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
