// Stand-in for Minecraft's ItemUtils: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ItemUtils {
}
