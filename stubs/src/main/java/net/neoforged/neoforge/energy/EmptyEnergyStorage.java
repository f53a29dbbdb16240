// Stand-in for NeoForge's EmptyEnergyStorage: only the members that azeotrope calls.
package net.neoforged.neoforge.energy;

public class EmptyEnergyStorage {
}
