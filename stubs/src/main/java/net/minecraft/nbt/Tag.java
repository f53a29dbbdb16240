// Stand-in for Minecraft's Tag: only the members that azeotrope calls.
package net.minecraft.nbt;

public class Tag {
}
