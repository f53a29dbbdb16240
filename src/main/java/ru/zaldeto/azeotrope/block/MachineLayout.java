package ru.zaldeto.azeotrope.block;

/**
 * The geometry of a machine screen — the single source of the coordinates a
 * machine screen is drawn with. Every position is computed from the row a
 * machine has, and every constant is written once, down here.
 *
 * <p>Pure data, no game classes.</p>
 */
public record MachineLayout(int inputs, int outputs, boolean feed, boolean product) {

    // ---- the slot row and the player inventory -----------------------------

    /** The window size. */
    public static final int WINDOW_W = 208, WINDOW_H = 220;

    /** Centre line, slot row, slot pitch and the arrow's span in the row. */
    public static final int CENTRE_X = 104, ROW_Y = 78, PITCH = 20, ARROW_SPAN = 28;
    /** The arrow's own size. */
    public static final int ARROW_W = 24, ARROW_H = 17;

    public static final int INV_X = 23, INV_Y = 136, HOTBAR_Y = 196;
    /** Where the inventory label is drawn. */
    public static final int INV_LABEL_Y = 124;

    // ---- the gauge panels -------------------------------------------------

    /** The three text lines of a panel. */
    public static final int LINE_1 = 18, LINE_2 = 30, LINE_3 = 42;
    /** The band a gauge lives in. */
    public static final int MARGIN = 10, COLUMN_2 = 106, SEPARATOR_Y = 54;
    /** Gauge size and top. */
    public static final int GAUGE_W = 18, GAUGE_H = 54;
    public static final int GAUGE_Y = 60;
    public static final int INNER_X = 52, INNER_W = 104;
    /** Rows under the slot row. */
    public static final int UNDER_ROW_1 = 100, UNDER_ROW_2 = 109;
    /** The reactor's fuel and coolant slots. */
    public static final int REACTOR_FUEL_X = 14,
                            REACTOR_COOLANT_X = 110;
    public static final int REACTOR_SLOT_Y = 97;

    // ---- the upgrade band -------------------------------------------------

    public static final int UPGRADE_BAND = 26;
    /** The upgrade slots, one per upgrade, in a column on the right. */
    public static final int UPGRADE_X = 212, UPGRADE_Y = 34,
                            UPGRADE_PITCH = 22, UPGRADES = 4;
    public static final int TANK_PITCH = 20;
    public static final int TANK_MARGIN = 12;

    /**
     * Only the slot counts are checked: inputs 0..2, outputs 1..2; feed and product take any
     * value. The message carries the rejected count.
     */
    public MachineLayout {
        if (inputs < 0 || inputs > 2) {
            throw new IllegalArgumentException("\u0432\u0445\u043e\u0434\u043e\u0432 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c 0..2, \u0430 \u043d\u0435 "
                    + inputs);
        }
        if (outputs < 1 || outputs > 2) {
            throw new IllegalArgumentException("\u0432\u044b\u0445\u043e\u0434\u043e\u0432 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c 1..2, \u0430 \u043d\u0435 "
                    + outputs);
        }
    }

    // ---- columns ----------------------------------------------------------

    public static int tankLeft(int i) {
        // Tanks step inward from the left edge: i=0 gives 12, i=1 gives 32.
        return TANK_MARGIN + i * 20;
    }

    public static int tankRight(int i) {
        // Tanks step inward from the right edge: i=0 gives 178, i=1 gives 158.
        return WINDOW_W - 30 - i * 20;
    }

    /** X of the i-th of {@code count} cells centred on the window. */
    public static int centred(int count, int i) {
        // count*TANK_PITCH is always even, so the halving is exact. count=3, i=0 gives
        // 104-30+0+1=75.
        return CENTRE_X - count * TANK_PITCH / 2 + i * TANK_PITCH + 1;
    }

    /** The tallest layout there is: every axis reaches its own maximum here. */
    public static MachineLayout full() {
        return new MachineLayout(2, 2, true, true);
    }

    public int slots() {
        return inputs + outputs;
    }

    /** The width of the row's one outline: slots, arrow, slots. */
    public int rowWidth() {
        // Always even, since PITCH and ARROW_SPAN are even. full() gives 4*20+28=108.
        return slots() * PITCH + ARROW_SPAN;
    }

    public int rowLeft() {
        // full() gives 104-54=50; one output and no input gives 104-24=80.
        return CENTRE_X - rowWidth() / 2;
    }

    /** X of the i-th input slot. */
    public int inputX(int i) {
        // The +1 sets the slot one pixel inside its 20-pixel cell. For full(), input 0 is at 51
        // and input 1 at 71.
        return rowLeft() + i * PITCH + 1;
    }

    public int outputX(int i) {
        // Outputs follow the inputs and the arrow span. For full(), output 0 is at 50+40+28+1=119.
        return rowLeft() + inputs * PITCH + ARROW_SPAN + i * PITCH + 1;
    }

    /** The arrow begins right after the inputs. */
    public int arrowX() {
        // The 24-wide arrow sits 2 in from the start of its 28-wide span. For full() that gives
        // 92.
        return rowLeft() + inputs * PITCH + 2;
    }

    /** Whether the machine shows any tank at all. */
    public boolean anyTank() {
        return feed || product;
    }
}
