// Stand-in for Minecraft's LayeredCauldronBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class LayeredCauldronBlock {
}
