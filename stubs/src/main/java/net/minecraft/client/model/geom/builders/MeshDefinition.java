// Stand-in for Minecraft's MeshDefinition: only the members that azeotrope calls.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
