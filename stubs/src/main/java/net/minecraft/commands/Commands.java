// Stand-in for Minecraft's Commands: only the members that azeotrope calls.
package net.minecraft.commands;

public class Commands {
}
