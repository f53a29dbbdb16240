// Stand-in for Minecraft's BiomeColors: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class BiomeColors {
}
