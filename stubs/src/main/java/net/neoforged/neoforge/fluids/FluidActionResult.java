// Stand-in for NeoForge's FluidActionResult: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

public class FluidActionResult {
}
