// Stand-in for Minecraft's Block: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class Block {
}
