// Stand-in for Minecraft's IronBarsBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class IronBarsBlock {
}
