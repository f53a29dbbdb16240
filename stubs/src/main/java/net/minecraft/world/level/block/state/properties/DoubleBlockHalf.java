// Stand-in for Minecraft's DoubleBlockHalf: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class DoubleBlockHalf {
}
