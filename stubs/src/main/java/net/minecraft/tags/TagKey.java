// Stand-in for Minecraft's TagKey: only the members that azeotrope calls.
package net.minecraft.tags;

public class TagKey<T> {
}
