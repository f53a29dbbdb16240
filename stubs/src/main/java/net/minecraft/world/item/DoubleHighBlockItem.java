// Stand-in for Minecraft's DoubleHighBlockItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class DoubleHighBlockItem {
}
