// Stand-in for Minecraft's SaplingBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class SaplingBlock {
}
