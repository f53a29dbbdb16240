// Stand-in for Minecraft's FlowingFluid: only the members that azeotrope calls.
package net.minecraft.world.level.material;

public class FlowingFluid {
}
