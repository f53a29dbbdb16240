// Stand-in for Minecraft's SwordItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class SwordItem {
}
