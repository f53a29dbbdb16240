// Stand-in for Minecraft's PartPose: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

public class PartPose {
}
