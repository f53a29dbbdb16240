// Stand-in for Minecraft's NbtAccounter: only the members that azeotrope calls.
package net.minecraft.nbt;

public class NbtAccounter {
}
