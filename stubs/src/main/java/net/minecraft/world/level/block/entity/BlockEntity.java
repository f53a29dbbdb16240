// Stand-in for Minecraft's BlockEntity: only the members that azeotrope calls.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
