// Stand-in for Minecraft's RandomSource: only the members that azeotrope calls.
package net.minecraft.util;

public class RandomSource {
}
