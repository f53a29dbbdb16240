// Stand-in for NeoForge's FluidType: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public static class Properties {
    }
}
