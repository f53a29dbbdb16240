// Stand-in for Minecraft's TrapDoorBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class TrapDoorBlock {
}
