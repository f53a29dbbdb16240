// Stand-in for Minecraft's CropBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class CropBlock {
}
