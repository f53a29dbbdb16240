// Stand-in for Minecraft's ModelResourceLocation: only the members that azeotrope calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** Names a baked model: a model id and a variant (block-state properties, "inventory" or "standalone"). */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    private static final String STANDALONE_VARIANT = "standalone";

    public static ModelResourceLocation standalone(ResourceLocation id) {
        return new ModelResourceLocation(id, STANDALONE_VARIANT);
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
