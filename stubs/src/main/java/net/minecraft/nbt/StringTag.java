// Stand-in for Minecraft's StringTag: only the members that azeotrope calls.
package net.minecraft.nbt;

public class StringTag {
}
