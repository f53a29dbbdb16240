// Stand-in for Minecraft's MapItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class MapItem {
}
