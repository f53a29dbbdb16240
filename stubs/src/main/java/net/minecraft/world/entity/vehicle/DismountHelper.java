// Stand-in for Minecraft's DismountHelper: only the members that azeotrope calls.
package net.minecraft.world.entity.vehicle;

public class DismountHelper {
}
