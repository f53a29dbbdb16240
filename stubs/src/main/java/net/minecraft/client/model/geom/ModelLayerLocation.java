// Stand-in for Minecraft's ModelLayerLocation: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
