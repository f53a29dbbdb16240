// Stand-in for NeoForge's FluidStack: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

public class FluidStack {
}
