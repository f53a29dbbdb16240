// Stand-in for NeoForge's BaseFlowingFluid: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

public class BaseFlowingFluid {
    public static class Flowing {
    }
    public static class Properties {
    }
    public static class Source {
    }
}
