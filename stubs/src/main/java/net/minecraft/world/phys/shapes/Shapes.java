// Stand-in for Minecraft's Shapes: only the members that azeotrope calls.
package net.minecraft.world.phys.shapes;

public class Shapes {
}
