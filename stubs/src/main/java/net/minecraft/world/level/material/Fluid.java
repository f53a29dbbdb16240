// Stand-in for Minecraft's Fluid: only the members that azeotrope calls.
package net.minecraft.world.level.material;

public class Fluid {
}
