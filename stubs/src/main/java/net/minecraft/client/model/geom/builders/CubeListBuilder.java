// Stand-in for Minecraft's CubeListBuilder: only the members that azeotrope calls.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
}
