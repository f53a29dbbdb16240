// Stand-in for Minecraft's BlockEntityTicker: only the members that azeotrope calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityTicker<T> {
}
