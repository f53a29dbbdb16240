// Stand-in for Minecraft's Fluids: only the members that azeotrope calls.
package net.minecraft.world.level.material;

public class Fluids {
}
