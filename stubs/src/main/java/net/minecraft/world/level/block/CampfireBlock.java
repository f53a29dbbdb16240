// Stand-in for Minecraft's CampfireBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class CampfireBlock {
}
