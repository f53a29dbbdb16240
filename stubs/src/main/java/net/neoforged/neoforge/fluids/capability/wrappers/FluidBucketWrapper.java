// Stand-in for NeoForge's FluidBucketWrapper: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability.wrappers;

public class FluidBucketWrapper {
}
