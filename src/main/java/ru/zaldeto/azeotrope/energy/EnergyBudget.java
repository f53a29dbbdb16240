/*
 * Sizes an energy buffer to hold three cycles of the cheapest cost, clamped between 1,000 and
 * 100,000,000.
 */
package ru.zaldeto.azeotrope.energy;

public final class EnergyBudget {

    public static final int CYCLES = 3;

    public static int forCost(int cheapestCost) {
        return clamp(Math.max(1, cheapestCost) * CYCLES);
    }

    public static int forCycle(int drawPerTick, int ticks) {
        // E.g. 20 per tick over 100 ticks costs 2,000; times 3 gives 6,000.
        return forCost(Math.max(1, drawPerTick) * Math.max(1, ticks));
    }

    private static int clamp(int value) {
        return Math.max(1_000, Math.min(100_000_000, value));
    }

    private EnergyBudget() {
    }
}
