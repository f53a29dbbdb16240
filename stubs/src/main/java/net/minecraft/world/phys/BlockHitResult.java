// Stand-in for Minecraft's BlockHitResult: only the members that azeotrope calls.
package net.minecraft.world.phys;

public class BlockHitResult {
}
