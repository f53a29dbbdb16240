package ru.zaldeto.azeotrope.energy;

import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Energy buffer of a block entity. Neighbours go through receiveEnergy/extractEnergy and their
 * per-call limits; the owner itself uses generate/consume, which ignore those limits, so a
 * generator can accept nothing from outside and a machine can give nothing away.
 */
public class AzEnergyStorage implements IEnergyStorage {

    private int energy;
    private int capacity;
    private int maxReceive;
    private final int maxExtract;
    /** Runs after every change of the stored amount (usually the owner's setChanged). */
    private final Runnable onChanged;

    /**
     * Negative arguments become zero; a zero extract limit makes canExtract false and every
     * extractEnergy call return 0.
     */
    public AzEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable onChanged) {
        this.capacity = Math.max(0, capacity);
        this.maxReceive = Math.max(0, maxReceive);
        this.maxExtract = Math.max(0, maxExtract);
        this.onChanged = onChanged;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Limited by the offer, the per-call intake and the free room; a zero intake refuses all.
        int accepted = Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive));
        // A full buffer, a zero intake or a negative offer gives 0 and leaves onChanged unfired.
        if (accepted <= 0) return 0;
        if (!simulate) change(energy + accepted);
        return accepted;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        // Limited by what is stored, the per-call limit and the request; a negative request
        // returns 0.
        int given = Math.min(energy, Math.min(this.maxExtract, maxExtract));
        if (given <= 0) return 0;
        if (!simulate) change(energy - given);
        return given;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    @Override
    public boolean canExtract() {
        return maxExtract > 0;
    }

    @Override
    public boolean canReceive() {
        return maxReceive > 0;
    }

    public int capacity() {
        return capacity;
    }

    /** Sets the stored amount, clamped to 0..capacity (used on load and by client sync). */
    public void setEnergy(int value) {
        change(Math.max(0, Math.min(capacity, value)));
    }

    /**
     * Takes the whole amount or nothing: false, and nothing taken, when less is stored. An amount
     * of zero or less costs nothing and succeeds.
     */
    public boolean consume(int amount) {
        if (amount <= 0) return true;
        if (energy < amount) return false;
        change(energy - amount);
        return true;
    }

    /** Adds up to the free room, whatever the intake limit; returns what was actually stored. */
    public int generate(int amount) {
        // Example: capacity 1000 with 950 stored, generate(100) stores and returns 50. A negative
        // amount returns 0 and removes nothing.
        int added = Math.min(amount, capacity - energy);
        if (added <= 0) return 0;
        change(energy + added);
        return added;
    }

    /**
     * New capacity and intake (upgrades, recipe budgets); the extract limit stays. Stored energy
     * above the new capacity is lost.
     */
    public void retune(int capacity, int maxReceive) {
        this.capacity = Math.max(0, capacity);
        this.maxReceive = Math.max(0, maxReceive);
        // Example: 800 stored, retune to 500 keeps 500 and drops 300.
        if (energy > this.capacity) change(this.capacity);
    }

    private void change(int value) {
        // An unchanged amount skips onChanged, so setEnergy with the current value does not mark
        // the owner changed.
        if (value == energy) return;
        energy = value;
        if (onChanged != null) onChanged.run();
    }
}
