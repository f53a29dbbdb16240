// Stand-in for the library's Suggestions: only the members that azeotrope calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** Completion texts for the part of the input that starts at a position. */
public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    @Override
    public String toString() {
        return "Suggestions{start=" + start + ", " + list + "}";
    }
}
