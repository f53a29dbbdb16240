// Stand-in for Minecraft's CandleBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class CandleBlock {
}
