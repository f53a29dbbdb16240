package ru.zaldeto.azeotrope.block.entity;

/**
 * Логика ядра: связь ячеек и как считается. Состояние ячеек в контроллере,
 * здесь только правила без состояния.
 *
 * Типы ячеек: 1 графит, 3 топливо, 4 стержень, 5 выгоревшее топливо,
 * 0 пусто или за пределами ядра.
 */
public final class ReactorLattice {
    /**
     * Holds only static rules and constants; there is nothing to instantiate.
     */
    private ReactorLattice() {
    }

    /** Базовая доля ячейки без учета соседей. */
    public static final double K_BASE = 0.25;

    /** Вклад соседней ячейки по ее типу. */
    public static final double W_GRAPHITE = 0.27;
    public static final double W_FUEL = 0.10;
    public static final double W_ROD_OUT = 0.08;
    /**
     * With rods fully inserted a rod neighbour weighs 0.08 - 0.33 = -0.25, so rods subtract from a
     * cell's share instead of adding to it.
     */
    public static final double ROD_WORTH = 0.33;
    public static final double W_SPENT = 0.0;
    /**
     * Positions outside the core read as 0 and fall to the default branch of weight, so each
     * missing neighbour adds this small amount.
     */
    public static final double W_EDGE = 0.02;

    /** Доля отдачи, которую теряет полностью выгоревшая ячейка. */
    public static final double BURNUP_LOSS = 0.35;

    /** Соседи слева, справа, вперед, назад (по x и z). */
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** Достать ячейку, за пределами ядра это ноль. */
    public static int at(int[] cells, int d, int x, int z) {
        // The bounds check makes out-of-core neighbours read as 0 rather than throwing, which lets
        // callers probe all four sides without guarding.
        if (x < 0 || z < 0 || x >= d || z >= d) {
            return 0;
        }
        return cells[z * d + x];
    }

    /**
     * Вес одной ячейки в соседях. Погруженные стержни уменьшают вес
     * пропорционально глубине.
     */
    private static double weight(int st, double rodDepth) {
        return switch (st) {
            case 1 -> W_GRAPHITE;
            case 3 -> W_FUEL;
            // rodDepth is expected in 0..1; check only uses 0 (withdrawn) and 1 (inserted).
            case 4 -> W_ROD_OUT - ROD_WORTH * rodDepth;
            case 5 -> W_SPENT;
            default -> W_EDGE;
        };
    }

    /** Базовая доля плюс сумма весов четырех соседей. */
    public static double neighbours(int[] cells, int d, int x, int z, double rodDepth) {
        // A fuel cell with four graphite neighbours gets 0.25 + 4 * 0.27 = 1.33. Swap one graphite
        // for an inserted rod and it drops to 0.25 + 3 * 0.27 - 0.25 = 0.81.
        double k = K_BASE;
        for (int[] s : SIDES) {
            k += weight(at(cells, d, x + s[0], z + s[1]), rodDepth);
        }
        return k;
    }

    /** Доля ячейки с учетом выгорания, не меньше нуля. */
    public static double local(int[] cells, double[] burnup, int d, int x, int z, double rodDepth) {
        // A null burnup array counts as fresh fuel. At burnup 1 the factor is 0.65, so 1.33
        // becomes about 0.86.
        double worn = 1.0 - BURNUP_LOSS * (burnup == null ? 0 : burnup[z * d + x]);
        // The clamp keeps a cell surrounded by inserted rods from contributing a negative share.
        return Math.max(0.0, neighbours(cells, d, x, z, rodDepth) * worn);
    }

    /**
     * Эффективное размножение: среднее долей топливных ячеек, взвешенное по самим
     * долям. Если топлива нет, отдает ноль. Кладет долю по ячейке в {@code out},
     * если он задан; у нетопливных ячеек там ноль.
     */
    public static double keff(int[] cells, double[] burnup, int d, double rodDepth, double[] out) {
        // Weighting each share by itself favours the strongest cells. Shares 1.2 and 0.8 give
        // (1.44 + 0.64) / 2.0 = 1.04 rather than the plain mean of 1.0.
        double sum = 0, sumSq = 0;
        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                int i = z * d + x;
                double k = 0;
                if (cells[i] == 3) {
                    k = local(cells, burnup, d, x, z, rodDepth);
                    sum += k;
                    sumSq += k * k;
                }
                // Every index is written, including zeros for non-fuel cells, so a reused out
                // array carries no stale values. It must hold at least d * d entries.
                if (out != null) {
                    out[i] = k;
                }
            }
        }
        // A core with no fuel, or whose fuel shares all clamp to zero, returns 0 instead of
        // dividing by zero.
        return sum > 0 ? sumSq / sum : 0;
    }

    /** Позиции стержней эталонной компоновки для ядер 5, 7 и 9. */
    private static final int[][][] RODS = {
            /* 5 */
            {{1, 2}, {3, 2}},
            /* 7 */
            {{2, 1}, {5, 2}, {1, 4}, {4, 5}},
            /* 9 */
            {{3, 4}, {5, 4}, {4, 3}, {4, 5}, {7, 6},
                    {1, 2}, {6, 1}, {2, 7}},
    };

    /** Битовые пометки по ячейкам. */
    public static final int NOTE_EDGE = 1;       // топливо на краю ядра
    public static final int NOTE_PAIR = 2;       // топливо рядом с топливом
    public static final int NOTE_UNHELD = 4;     // при погруженных стержнях ячейка надкритична
    public static final int NOTE_WEAK = 8;       // при поднятых стержнях ячейка подкритична
    public static final int NOTE_IDLE_ROD = 16;  // стержень не касается топлива
    public static final int NOTE_SPENT = 32;     // выгоревшее топливо

    /**
     * Эталонная компоновка для ядра размера d: графит, топливо в шахматном
     * порядке вне края и стержни из RODS.
     */
    public static int[] reference(int d) {
        int[] c = new int[d * d];
        // Sizes other than 5, 7 and 9 get a layout with no rods at all.
        int[][] rods = d == 5 ? RODS[0] : d == 7 ? RODS[1] : d == 9 ? RODS[2] : new int[0][];
        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                // Cells outside the core stay 0 in the returned array.
                if (!ReactorConsoleBlockEntity.inCore(d, x, z)) {
                    continue;
                }
                int st = 1;
                // Fuel is placed only where x + z is even and the cell is not on the edge, so no
                // fuel cell has fuel as a direct neighbour.
                if ((x + z) % 2 == 0 && !edge(d, x, z)) {
                    st = 3;
                }
                for (int[] rod : rods) {
                    // A rod position overrides both graphite and fuel.
                    if (rod[0] == x && rod[1] == z) {
                        st = 4;
                    }
                }
                c[z * d + x] = st;
            }
        }
        return c;
    }

    /** Лежит ли ячейка на краю ядра (у нее есть сосед вне ядра). */
    public static boolean edge(int d, int x, int z) {
        for (int[] s : SIDES) {
            if (!ReactorConsoleBlockEntity.inCore(d, x + s[0], z + s[1])) {
                return true;
            }
        }
        return false;
    }

    public static int count(int[] cells, int st) {
        int n = 0;
        for (int c : cells) {
            if (c == st) {
                n++;
            }
        }
        return n;
    }

    /** Все пометки по порядку. */
    public static final int[] NOTES = {NOTE_UNHELD, NOTE_WEAK, NOTE_SPENT, NOTE_EDGE, NOTE_PAIR, NOTE_IDLE_ROD};

    /** Серьезные пометки: ячейка не держится стержнями или не дает старта. */
    public static boolean serious(int notes) {
        // True when the cell has NOTE_UNHELD or NOTE_WEAK set.
        return (notes & (NOTE_UNHELD | NOTE_WEAK)) != 0;
    }

    /**
     * Итог проверки компоновки.
     *
     * @param notes битовые пометки по ячейкам
     * @param kOut доля по ячейкам при поднятых стержнях
     * @param kIn доля по ячейкам при погруженных стержнях
     */
    public record Report(int[] notes, double[] kOut, double[] kIn, double out, double in,
                         int fuel, int rods, boolean holds, boolean starts) {
        /** Сколько ячеек с пометкой. */
        public int count(int note) {
            int n = 0;
            for (int v : notes) {
                if ((v & note) != 0) {
                    n++;
                }
            }
            return n;
        }

        /** Пометок нет, стержни держат и реакция стартует. */
        public boolean clean() {
            for (int v : notes) {
                if (v != 0) {
                    return false;
                }
            }
            // Even with no notes, the layout must also hold and start to count as clean.
            return holds && starts;
        }
    }

    /**
     * Проверка компоновки: эффективное размножение при поднятых (out) и
     * погруженных (in) стержнях и пометки по ячейкам.
     */
    public static Report check(int[] cells, double[] burnup, int d) {
        int[] n = new int[d * d];
        double[] kOut = new double[d * d];
        double[] kIn = new double[d * d];
        // Rods fully withdrawn (depth 0) and fully inserted (depth 1) bound the range the rods can
        // reach.
        double out = keff(cells, burnup, d, 0, kOut);
        double in = keff(cells, burnup, d, 1, kIn);
        int fuel = count(cells, 3);
        int rods = count(cells, 4);

        // A core with no fuel always counts as held, but it can never start.
        boolean holds = fuel == 0 || in < 1.0;
        boolean starts = fuel > 0 && out > 1.0;

        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                int i = z * d + x;
                if (!ReactorConsoleBlockEntity.inCore(d, x, z)) {
                    continue;
                }
                int st = cells[i];
                int m = 0;
                if (st == 3) {
                    if (edge(d, x, z)) {
                        m |= NOTE_EDGE;
                    }
                    if (touches(cells, d, x, z, 3)) {
                        m |= NOTE_PAIR;
                    }
                    // Per-cell UNHELD and WEAK marks are only set when the whole core fails that
                    // test, so a passing core has neither mark on any cell.
                    if (!holds && kIn[i] >= 1.0) {
                        m |= NOTE_UNHELD;
                    }
                    if (!starts && kOut[i] < 1.0) {
                        m |= NOTE_WEAK;
                    }
                } else if (st == 4) {
                    // Only direct neighbours count, so a rod beside graphite alone is marked idle
                    // even if fuel lies one cell further away.
                    if (!touches(cells, d, x, z, 3)) {
                        m |= NOTE_IDLE_ROD;
                    }
                } else if (st == 5) {
                    m |= NOTE_SPENT;
                }
                n[i] = m;
            }
        }
        return new Report(n, kOut, kIn, out, in, fuel, rods, holds, starts);
    }

    private static boolean touches(int[] cells, int d, int x, int z, int st) {
        for (int[] s : SIDES) {
            if (at(cells, d, x + s[0], z + s[1]) == st) {
                return true;
            }
        }
        return false;
    }
}
