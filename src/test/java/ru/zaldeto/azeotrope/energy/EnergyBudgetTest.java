/*
 * Checks three worked cases: a cost of 500 gives 1,500, a cost of zero gives 1,000, and a 100,000
 * by 1,000 cycle gives 100,000,000.
 */
package ru.zaldeto.azeotrope.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EnergyBudgetTest {

    @Test
    void budgetIsThreeCyclesKeptInBounds() {
        assertEquals(1_500, EnergyBudget.forCost(500));
        assertEquals(1_000, EnergyBudget.forCost(0));
        assertEquals(100_000_000, EnergyBudget.forCycle(100_000, 1_000));
    }
}
