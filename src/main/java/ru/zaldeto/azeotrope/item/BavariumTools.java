package ru.zaldeto.azeotrope.item;

/** Constants shared by the Bavarium lines. */
public final class BavariumTools {

    /** Accent colour of the Bavarium items' tooltips. */
    public static final int COLOUR = 0x41A6E0;

    /**
     * Holds constants only and is never created.
     */
    private BavariumTools() {
    }
}
