// Stand-in for Minecraft's ItemLike: only the members that azeotrope calls.
package net.minecraft.world.level;

public class ItemLike {
}
