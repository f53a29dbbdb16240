package ru.zaldeto.azeotrope.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * The kind of a cardinal navigation mark: on which side of the danger it stands. The order is
 * fixed: the ordinal indexes the cabinet's band table and travels in payloads.
 *
 * <p>Each kind has its own light rhythm of quick flashes (one every second) within a cycle: the
 * north mark flashes without pause, the east mark three times, the south mark six times and a
 * long flash, the west mark nine times.</p>
 */
public enum CardinalKind implements StringRepresentable {

    /** North of the danger; the danger lies south. */
    NORD("nord", Direction.SOUTH, 1, false, 20),
    /** East of the danger; the danger lies west. */
    OST("ost", Direction.WEST, 3, false, 200),
    /** South of the danger; the danger lies north. */
    ZUID("zuid", Direction.NORTH, 6, true, 300),
    /** West of the danger; the danger lies east. */
    VEST("vest", Direction.EAST, 9, false, 300);

    /** Ticks from one quick flash to the next. */
    private static final int FLASH_PERIOD = 20;
    /** Ticks a quick flash stays on. */
    private static final int FLASH_ON = 6;
    /** Ticks the long flash stays on. */
    private static final int LONG_ON = 40;

    /**
     * byId matches this id exactly, and getSerializedName returns it.
     */
    private final String id;
    /** Where the danger lies, seen from the mark. */
    public final Direction danger;
    private final int flashes;
    private final boolean longFlash;
    /** Length of one light cycle in ticks. */
    private final int period;

    CardinalKind(String id, Direction danger, int flashes, boolean longFlash, int period) {
        this.id = id;
        this.danger = danger;
        this.flashes = flashes;
        this.longFlash = longFlash;
        this.period = period;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /**
     * Unknown ids, including null, fall back to OST, the kind a fresh cabinet or light starts
     * with.
     */
    public static CardinalKind byId(String id) {
        for (CardinalKind v : values()) {
            if (v.id.equals(id)) return v;
        }
        return OST;
    }

    /** Whether this kind's light is on at {@code gameTime}. */
    public boolean lit(long gameTime) {
        // floorMod keeps the phase in 0..period-1 even for a negative time. For OST, with a period
        // of 200 and quick = 60, the light is on at phases 0–5, 20–25 and 40–45 and dark from 60
        // to 199.
        int phase = (int) Math.floorMod(gameTime, (long) period);
        // flashes × FLASH_PERIOD, plus LONG_ON for a long flash, must fit within the period, or
        // the cycle cuts off its last flashes. ZUID uses 120 + 40 = 160 of 300.
        int quick = flashes * FLASH_PERIOD;
        if (phase < quick) {
            return phase % FLASH_PERIOD < FLASH_ON;
        }
        // The long flash follows the quick ones directly.
        return longFlash && phase < quick + LONG_ON;
    }

    /** The number of the light cycle that {@code gameTime} falls in. */
    public long cycle(long gameTime) {
        // floorDiv keeps cycle numbers consistent with lit() when the time is negative.
        return Math.floorDiv(gameTime, (long) period);
    }
}
