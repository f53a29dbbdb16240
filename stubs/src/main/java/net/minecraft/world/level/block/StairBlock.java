// Stand-in for Minecraft's StairBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class StairBlock {
}
