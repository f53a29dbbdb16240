// Stand-in for Minecraft's DoorBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class DoorBlock {
}
