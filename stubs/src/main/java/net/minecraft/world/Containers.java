// Stand-in for Minecraft's Containers: only the members that azeotrope calls.
package net.minecraft.world;

public class Containers {
}
