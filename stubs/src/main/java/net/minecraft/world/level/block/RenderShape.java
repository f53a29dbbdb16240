// Stand-in for Minecraft's RenderShape: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class RenderShape {
}
