// Stand-in for NeoForge's FluidUtil: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

public class FluidUtil {
}
