// Stand-in for the library's SuggestionProvider: only the members that azeotrope calls.
package com.mojang.brigadier.suggestion;

public class SuggestionProvider<T> {
}
