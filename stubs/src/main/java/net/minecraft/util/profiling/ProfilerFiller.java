// Stand-in for Minecraft's ProfilerFiller: only the members that azeotrope calls.
package net.minecraft.util.profiling;

/** The profiler handed to reload listeners; the stand-in measures nothing. */
public interface ProfilerFiller {
}
