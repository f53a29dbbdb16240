// Stand-in for Minecraft's ShovelItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ShovelItem {
}
