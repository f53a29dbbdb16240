// Stand-in for Minecraft's Potions: only the members that azeotrope calls.
package net.minecraft.world.item.alchemy;

public class Potions {
}
