// Stand-in for Minecraft's ListTag: only the members that azeotrope calls.
package net.minecraft.nbt;

public class ListTag {
}
