// Stand-in for Minecraft's PotionContents: only the members that azeotrope calls.
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
