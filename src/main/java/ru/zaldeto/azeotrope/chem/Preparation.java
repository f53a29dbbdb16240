package ru.zaldeto.azeotrope.chem;

import ru.zaldeto.azeotrope.world.Organ;

/**
 * A pharmacological preparation together with its effect curve and per-intake costs.
 */
public enum Preparation {

    STHENIC("sthenic", Organ.HEART, 0x9E3B2E, 200, 700, 2600, 4200, 5600, 18, 6),
    FOCUS("focus", Organ.CNS, 0x2E6E9E, 300, 900, 3200, 4800, 6400, 16, 5),
    HAEMO("haemo", Organ.KIDNEY, 0x8E2B4A, 400, 1200, 3600, 5200, 6600, 14, 5),
    THERMOREG("thermoreg", Organ.LIVER, 0xB07A2E, 300, 900, 4000, 5400, 6600, 12, 4),
    // No organ, no tolerance or wear, and no rebound phase.
    CHELATE("chelate", null, 0x3E8E6E, 200, 600, 2400, 3600, 3600, 0, 0),
    IMMUNOGEN("immunogen", Organ.LIVER, 0x5E8E3E, 600, 1800, 6000, 8000, 9200, 10, 3),
    APEX("apex", null, 0x6E3E9E, 300, 900, 2800, 4400, 6400, 26, 14);

    private final String id;
    private final Organ organ; // null when the preparation targets no organ
    private final int colour;
    private final int onset;
    private final int peak;
    private final int plateauEnd;
    private final int declineEnd;
    private final int reboundEnd;
    private final int tolerance;
    private final int wear;

    Preparation(String id, Organ organ, int colour, int onset, int peak, int plateauEnd, int declineEnd, int reboundEnd, int tolerance, int wear) {
        this.id = id;
        this.organ = organ;
        this.colour = colour;
        this.onset = onset;
        this.peak = peak;
        this.plateauEnd = plateauEnd;
        this.declineEnd = declineEnd;
        this.reboundEnd = reboundEnd;
        this.tolerance = tolerance;
        this.wear = wear;
    }

    public String id() {
        return id;
    }

    public Organ organ() {
        return organ;
    }

    /** Map/item tint. */
    public int colour() {
        return colour;
    }

    /**
     * Tint for the preparation's name, kept separate from {@link #colour}.
     */
    public int nameColour() {
        // The switch has no default, so a new constant cannot compile until it is given a name
        // tint here.
        return switch (this) {
            case STHENIC -> 0xC54939;
            case FOCUS -> 0x3989C5;
            case HAEMO -> 0xB1355C;
            case THERMOREG -> 0xDC9839;
            case CHELATE -> 0x4DB189;
            case IMMUNOGEN -> 0x75B14D;
            case APEX -> 0x894DC5;
        };
    }

    /**
     * End of the decline phase; the rebound phase starts here.
     */
    public int declineEnd() {
        return declineEnd;
    }

    /**
     * Tolerance gained per intake.
     */
    public int toleranceGain() {
        return tolerance;
    }

    /**
     * Organ wear per intake.
     */
    public int wear() {
        return wear;
    }

    /**
     * End of the rebound phase; the effect is over after this age.
     */
    public int reboundEnd() {
        return reboundEnd;
    }

    /**
     * Ticks after intake before the effect begins.
     */
    public int onset() {
        return onset;
    }

    /**
     * The id is the suffix of all three translation keys, so renaming an id breaks its language
     * entries.
     */
    public String translationKey() {
        return "item.azeotrope." + id;
    }

    public String costKey() {
        return "azeotrope.pharma.cost." + id;
    }

    public String effectKey() {
        return "azeotrope.pharma.effect." + id;
    }

    /**
     * Curve intensity at an age since intake: rises from 0 to 1 between onset and peak, holds 1 until plateauEnd,
     * falls back to 0 at declineEnd, then dips to -1 and returns to 0 by reboundEnd; 0 outside that span.
     */
    public float intensity(int age) {
        // The range is half-open, so age == reboundEnd already yields 0. Ages before onset,
        // including negative ones, also give 0.
        if (age < onset || age >= reboundEnd) return 0F;
        // Dividing by peak - onset, and by declineEnd - plateauEnd below, assumes these phase
        // bounds strictly increase. Equal values would give a zero divisor.
        if (age < peak) return (float) (age - onset) / (peak - onset);
        if (age < plateauEnd) return 1F;
        if (age < declineEnd) return 1F - (float) (age - plateauEnd) / (declineEnd - plateauEnd);
        // The rebound is a symmetric V: it reaches -1 at the midpoint of declineEnd..reboundEnd
        // and climbs back to 0 at reboundEnd.
        int span = reboundEnd - declineEnd;
        int into = age - declineEnd;
        float half = span / 2F;
        // For CHELATE, declineEnd equals reboundEnd, so the span is 0. This line is still never
        // reached, because the first check has already returned 0.
        return into < half ? -(into / half) : -(1F - (into - half) / half);
    }

    /**
     * Looks a preparation up by its id, or null when none matches.
     */
    public static Preparation byId(String id) {
        // This is a linear scan with exact, case-sensitive matching. A null id returns null,
        // because equals is called on the constant's id.
        for (Preparation p : values())
            if (p.id.equals(id)) return p;
        return null;
    }
}
