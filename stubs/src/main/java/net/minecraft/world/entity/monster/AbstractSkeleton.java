// Stand-in for Minecraft's AbstractSkeleton: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

public class AbstractSkeleton {
}
