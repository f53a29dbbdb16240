// Stand-in for Minecraft's StringRepresentable: only the members that azeotrope calls.
package net.minecraft.util;

public interface StringRepresentable {
}
