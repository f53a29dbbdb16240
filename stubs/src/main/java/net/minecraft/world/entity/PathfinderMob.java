// Stand-in for Minecraft's PathfinderMob: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class PathfinderMob {
}
