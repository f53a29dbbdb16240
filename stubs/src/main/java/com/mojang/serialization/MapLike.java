// Stand-in for the library's MapLike: only the members that azeotrope calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

/** A read view of a map value of some format T. */
public interface MapLike<T> {
    /** The value under key, or null when the key is absent. */
    T get(String key);

    Stream<Pair<T, T>> entries();
}
