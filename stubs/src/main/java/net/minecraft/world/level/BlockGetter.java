// Stand-in for Minecraft's BlockGetter: only the members that azeotrope calls.
package net.minecraft.world.level;

public class BlockGetter {
}
