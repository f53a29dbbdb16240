// Stand-in for Minecraft's GlobalPos: only the members that azeotrope calls.
package net.minecraft.core;

public class GlobalPos {
}
