// Stand-in for Minecraft's FastColor: only the members that azeotrope calls.
package net.minecraft.util;

public class FastColor {
}
