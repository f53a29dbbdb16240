// Stand-in for NeoForge's IEnergyStorage: only the members that azeotrope calls.
package net.neoforged.neoforge.energy;

public class IEnergyStorage {
}
