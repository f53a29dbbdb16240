// Stand-in for Minecraft's LadderBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class LadderBlock {
}
