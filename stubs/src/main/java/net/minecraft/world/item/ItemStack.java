// Stand-in for Minecraft's ItemStack: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ItemStack {
}
