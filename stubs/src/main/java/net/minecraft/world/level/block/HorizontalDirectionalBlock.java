// Stand-in for Minecraft's HorizontalDirectionalBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class HorizontalDirectionalBlock {
}
