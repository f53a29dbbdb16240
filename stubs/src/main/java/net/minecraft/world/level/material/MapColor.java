// Stand-in for Minecraft's MapColor: only the members that azeotrope calls.
package net.minecraft.world.level.material;

public class MapColor {
}
