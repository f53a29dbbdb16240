// Stand-in for Minecraft's SharedSuggestionProvider: only the members that azeotrope calls.
package net.minecraft.commands;

public class SharedSuggestionProvider {
}
