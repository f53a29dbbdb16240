// Stand-in for NeoForge's IEnergyStorage: only the members that azeotrope calls.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    // Returns the energy that was (or, simulated, would be) accepted.
    int receiveEnergy(int toReceive, boolean simulate);

    // Returns the energy that was (or, simulated, would be) taken.
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
