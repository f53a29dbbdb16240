// Stand-in for the library's LiteralArgumentBuilder: only the members that azeotrope calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<T> {
}
