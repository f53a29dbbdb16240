// Stand-in for NeoForge's IFluidHandler: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandler {
    public static class FluidAction {
    }
}
