// Stand-in for Minecraft's NbtIo: only the members that azeotrope calls.
package net.minecraft.nbt;

public class NbtIo {
}
