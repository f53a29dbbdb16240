// Stand-in for the library's StringArgumentType: only the members that azeotrope calls.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
