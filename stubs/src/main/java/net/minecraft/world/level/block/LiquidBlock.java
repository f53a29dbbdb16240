// Stand-in for Minecraft's LiquidBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class LiquidBlock {
}
