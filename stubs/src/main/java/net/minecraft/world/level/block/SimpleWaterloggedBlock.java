// Stand-in for Minecraft's SimpleWaterloggedBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock {
}
