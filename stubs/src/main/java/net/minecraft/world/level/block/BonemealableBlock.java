// Stand-in for Minecraft's BonemealableBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class BonemealableBlock {
}
