// Stand-in for Minecraft's CompoundTag: only the members that azeotrope calls.
package net.minecraft.nbt;

public class CompoundTag {
}
