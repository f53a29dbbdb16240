package ru.zaldeto.azeotrope.story;

import java.util.Locale;

/**
 * Настроение ядра Оствальда на терминале. The ordinal is saved and synced (TerminalBlockEntity,
 * OstwaldUiPayload), so new moods go at the end and the order never changes.
 */
public enum Mood {
    OFF,
    BUSY,
    PLEASED,
    GLITCH,
    CONCERNED,
    WARM,
    COLD,
    CALM;

    /**
     * values() builds a new array on every call, so it is cached once.
     */
    private static final Mood[] VALUES = values();

    /** The mood with this ordinal; an unknown value reads as CALM. */
    public static Mood of(int ordinal) {
        // Out-of-range values such as -1 or 8 read as CALM, not an exception.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : CALM;
    }

    /** Lower-case name, used in the face texture names. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
