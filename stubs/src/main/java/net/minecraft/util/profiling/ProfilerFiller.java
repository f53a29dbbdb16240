// Stand-in for Minecraft's ProfilerFiller: only the members that azeotrope calls.
package net.minecraft.util.profiling;

public class ProfilerFiller {
}
