// Stand-in for the library's MapCodec: only the members that azeotrope calls.
package com.mojang.serialization;

public class MapCodec<T> {
}
