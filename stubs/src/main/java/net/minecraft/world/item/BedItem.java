// Stand-in for Minecraft's BedItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class BedItem {
}
