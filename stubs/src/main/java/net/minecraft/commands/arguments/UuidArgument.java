// Stand-in for Minecraft's UuidArgument: only the members that azeotrope calls.
package net.minecraft.commands.arguments;

public class UuidArgument {
}
