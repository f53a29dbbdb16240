// Stand-in for Minecraft's UUIDUtil: only the members that azeotrope calls.
package net.minecraft.core;

public class UUIDUtil {
}
