// Stand-in for Minecraft's Vec3: only the members that azeotrope calls.
package net.minecraft.world.phys;

public class Vec3 {
}
