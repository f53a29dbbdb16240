// Stand-in for NeoForge's IFluidHandlerItem: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandlerItem {
}
