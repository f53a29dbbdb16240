// Stand-in for Minecraft's EntityModelSet: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
