// Stand-in for NeoForge's Capabilities: only the members that azeotrope calls.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
    public static class EnergyStorage {
    }
    public static class FluidHandler {
    }
    public static class ItemHandler {
    }
}
