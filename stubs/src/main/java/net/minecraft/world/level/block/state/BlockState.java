// Stand-in for Minecraft's BlockState: only the members that azeotrope calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
