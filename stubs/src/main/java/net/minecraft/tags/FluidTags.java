// Stand-in for Minecraft's FluidTags: only the members that azeotrope calls.
package net.minecraft.tags;

public class FluidTags {
}
