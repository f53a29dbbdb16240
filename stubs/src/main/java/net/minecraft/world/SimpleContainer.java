// Stand-in for Minecraft's SimpleContainer: only the members that azeotrope calls.
package net.minecraft.world;

public class SimpleContainer {
}
