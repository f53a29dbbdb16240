// Stand-in for Minecraft's AxeItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class AxeItem {
}
