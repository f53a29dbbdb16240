// Stand-in for Minecraft's NbtOps: only the members that azeotrope calls.
package net.minecraft.nbt;

public class NbtOps {
}
