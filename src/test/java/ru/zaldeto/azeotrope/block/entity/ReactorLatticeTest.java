package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The core layout rules the console's physics and its layout check rest on. */
class ReactorLatticeTest {
    @Test
    void referenceLayoutsAreCleanAndBadCellsAreNoted() {
        // Each reference layout, at every size tried, must pass the check with nothing noted; on
        // failure the message prints both lists.
        for (int d : new int[] {5, 7, 9}) {
            ReactorLattice.Report report = ReactorLattice.check(ReactorLattice.reference(d), null, d);
            assertTrue(report.clean(), "reference " + d + ": out " + report.out() + " in " + report.in());
        }
        // Five fuel cells each ringed by graphite: every share is 0.25 + 4 × 0.27.
        int[] cells = ReactorLattice.reference(5);
        // Indices are row * 5 + column, so these two are the cells either side of the centre of
        // row 2.
        cells[2 * 5 + 1] = ReactorConsoleBlockEntity.CELL_GRAPHITE;
        cells[2 * 5 + 3] = ReactorConsoleBlockEntity.CELL_GRAPHITE;
        assertEquals(1.33, ReactorLattice.keff(cells, null, 5, 1, null), 1e-9);
        ReactorLattice.Report unrodded = ReactorLattice.check(cells, null, 5);
        assertFalse(unrodded.holds());
        // Each of the five fuel cells is noted as unheld on its own, so the count is one per cell.
        assertEquals(5, unrodded.count(ReactorLattice.NOTE_UNHELD));
        // Full burnup takes 35 % off a cell's share.
        double[] burnt = new double[25];
        // Index 12 is the centre cell; only it is fully burnt, so only its share drops: 1.33 ×
        // 0.65 = 0.8645.
        burnt[2 * 5 + 2] = 1;
        double[] shares = new double[25];
        // The per-cell shares are written into the array passed in; the returned total is not
        // needed here.
        ReactorLattice.keff(cells, burnt, 5, 0, shares);
        assertEquals(1.33 * 0.65, shares[2 * 5 + 2], 1e-9);

        // Fuel on the edge, fuel beside fuel, a rod touching no fuel, a spent cassette.
        int[] bad = ReactorLattice.reference(5);
        // Row 2, column 0 is on the left edge and beside the fuel at column 1, so it carries both
        // notes ORed together.
        bad[2 * 5] = ReactorConsoleBlockEntity.CELL_FUEL;
        bad[2 * 5 + 1] = ReactorConsoleBlockEntity.CELL_FUEL;
        // Row 4 is the bottom edge.
        bad[4 * 5 + 2] = ReactorConsoleBlockEntity.CELL_ROD;
        bad[0 * 5 + 2] = ReactorConsoleBlockEntity.CELL_SPENT;
        ReactorLattice.Report report = ReactorLattice.check(bad, null, 5);
        assertEquals(ReactorLattice.NOTE_EDGE | ReactorLattice.NOTE_PAIR, report.notes()[2 * 5]);
        assertEquals(ReactorLattice.NOTE_IDLE_ROD, report.notes()[4 * 5 + 2]);
        // Index 2 is the cell set at 0 * 5 + 2.
        assertEquals(ReactorLattice.NOTE_SPENT, report.notes()[2]);
        assertFalse(report.clean());
        // No fuel: held, but it never starts.
        ReactorLattice.Report empty = ReactorLattice.check(new int[25], null, 5);
        assertTrue(empty.holds() && !empty.starts());
        assertEquals(0, ReactorLattice.keff(new int[25], null, 5, 0, null));
    }
}
