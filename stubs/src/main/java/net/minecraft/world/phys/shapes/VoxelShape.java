// Stand-in for Minecraft's VoxelShape: only the members that azeotrope calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
