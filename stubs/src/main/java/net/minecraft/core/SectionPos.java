// Stand-in for Minecraft's SectionPos: only the members that azeotrope calls.
package net.minecraft.core;

public class SectionPos {
}
