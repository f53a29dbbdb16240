// Stand-in for Minecraft's Util: only the members that azeotrope calls.
package net.minecraft;

public class Util {
}
