// Stand-in for Minecraft's Mirror: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class Mirror {
}
