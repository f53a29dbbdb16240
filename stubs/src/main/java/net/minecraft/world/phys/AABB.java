// Stand-in for Minecraft's AABB: only the members that azeotrope calls.
package net.minecraft.world.phys;

public class AABB {
}
