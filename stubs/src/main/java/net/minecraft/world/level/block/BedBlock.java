// Stand-in for Minecraft's BedBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class BedBlock {
}
