// Stand-in for the library's Function3: only the members that azeotrope calls.
package com.mojang.datafixers.util;

/** A function of 3 arguments. */
@FunctionalInterface
public interface Function3<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}
