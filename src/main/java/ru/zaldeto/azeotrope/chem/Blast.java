package ru.zaldeto.azeotrope.chem;

/**
 * Kind of a blast by its power, on the tooltip scale of 30: up to 6 (a fifth of the scale), up
 * to 15 (half of it), and above.
 */
public enum Blast {
    WEAK("weak", 1),
    STRONG("strong", 2),
    DEVASTATING("devastating", 3);

    /** Translation suffix: "azeotrope.blast." + id. */
    public final String id;
    /** How many zones of the scale this kind fills, 1..3. */
    public final int cells;

    Blast(String id, int cells) {
        this.id = id;
        this.cells = cells;
    }

    public static Blast of(float power) {
        // Bounds are inclusive: 6.0 is weak and 15.0 is strong. NaN fails both tests and reads as
        // devastating.
        if (power <= 6.0F) return WEAK;
        if (power <= 15.0F) return STRONG;
        return DEVASTATING;
    }
}
