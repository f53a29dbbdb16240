// Stand-in for Minecraft's SlabBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class SlabBlock {
}
