// Stand-in for Minecraft's Skeleton: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

public class Skeleton {
}
