// Stand-in for Minecraft's CommandSourceStack: only the members that azeotrope calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
