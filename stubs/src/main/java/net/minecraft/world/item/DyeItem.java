// Stand-in for Minecraft's DyeItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class DyeItem {
}
