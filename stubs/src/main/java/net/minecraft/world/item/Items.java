// Stand-in for Minecraft's Items: only the members that azeotrope calls.
package net.minecraft.world.item;

public class Items {
}
