// Stand-in for Minecraft's BushBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class BushBlock {
}
