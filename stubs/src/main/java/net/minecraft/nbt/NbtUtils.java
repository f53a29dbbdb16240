// Stand-in for Minecraft's NbtUtils: only the members that azeotrope calls.
package net.minecraft.nbt;

public class NbtUtils {
}
