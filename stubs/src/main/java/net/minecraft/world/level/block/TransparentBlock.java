// Stand-in for Minecraft's TransparentBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class TransparentBlock {
}
