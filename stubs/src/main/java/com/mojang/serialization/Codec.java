// Stand-in for the library's Codec: only the members that azeotrope calls.
package com.mojang.serialization;

public class Codec<T> {
}
