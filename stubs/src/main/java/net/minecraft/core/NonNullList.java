// Stand-in for Minecraft's NonNullList: only the members that azeotrope calls.
package net.minecraft.core;

public class NonNullList<T> {
}
