// Stand-in for Minecraft's FluidState: only the members that azeotrope calls.
package net.minecraft.world.level.material;

public class FluidState {
}
