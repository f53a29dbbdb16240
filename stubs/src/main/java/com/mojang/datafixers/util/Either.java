// Stand-in for the library's Either: only the members that azeotrope calls.
package com.mojang.datafixers.util;

public class Either<T, U> {
}
