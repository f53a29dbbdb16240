// Stand-in for Minecraft's DyeColor: only the members that azeotrope calls.
package net.minecraft.world.item;

public class DyeColor {
}
