// Stand-in for Minecraft's ResourceKey: only the members that azeotrope calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
