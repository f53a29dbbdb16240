// Stand-in for Minecraft's Difficulty: only the members that azeotrope calls.
package net.minecraft.world;

public class Difficulty {
}
