// Stand-in for NeoForge's FluidTank: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability.templates;

public class FluidTank {
}
