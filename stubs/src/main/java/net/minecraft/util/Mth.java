// Stand-in for Minecraft's Mth: only the members that azeotrope calls.
package net.minecraft.util;

public class Mth {
}
