package ru.zaldeto.azeotrope.story;

import java.util.Locale;

public enum StoryStage {
    DORMANT,
    AWAKENED,
    NEEDS_TERMINAL,
    NETWORKED,
    OPTIMIZER,      // Autonomy 26..50
    DIRECTIVE,      // Autonomy 51..75
    IMPERATIVE;     // Autonomy 76+

    /** Подразумевается, что стадии в энаме идут по возрастанию. */
    public boolean atLeast(StoryStage other) {
        // Relies on declaration order; inserting a stage out of sequence breaks every atLeast
        // check.
        return this.ordinal() >= other.ordinal();
    }

    public String translationKey() {
        return "azeotrope.stage." + name().toLowerCase(Locale.ROOT);
    }

    /** Стадия сети по {@code Autonomy}. Ниже 26 — {@link #NETWORKED}. */
    public static StoryStage fromAutonomy(int autonomy) {
        // Thresholds must match the ranges noted on the constants: 25 gives NETWORKED, 26
        // OPTIMIZER, 51 DIRECTIVE, 76 IMPERATIVE.
        if (autonomy >= 76) return IMPERATIVE;
        if (autonomy >= 51) return DIRECTIVE;
        if (autonomy >= 26) return OPTIMIZER;
        return NETWORKED;
    }
}
