// Stand-in for Minecraft's Holder: only the members that azeotrope calls.
package net.minecraft.core;

public class Holder<T> {
}
