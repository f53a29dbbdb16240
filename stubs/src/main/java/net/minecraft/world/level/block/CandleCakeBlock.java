// Stand-in for Minecraft's CandleCakeBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class CandleCakeBlock {
}
