// Stand-in for Minecraft's SpawnEggItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class SpawnEggItem {
}
