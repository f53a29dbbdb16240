// Stand-in for the library's Pair: only the members that azeotrope calls.
package com.mojang.datafixers.util;

/** Two values side by side. */
public record Pair<F, S>(F first, S second) {
    /**
     * toString is the record's, not the library's "(first, second)" form.
     */
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
