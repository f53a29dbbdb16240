// Stand-in for Minecraft's ColorResolver: only the members that azeotrope calls.
package net.minecraft.world.level;

public class ColorResolver {
}
