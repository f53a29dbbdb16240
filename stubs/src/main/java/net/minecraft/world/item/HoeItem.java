// Stand-in for Minecraft's HoeItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class HoeItem {
}
