// Stand-in for Minecraft's BlockStateProperties: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
