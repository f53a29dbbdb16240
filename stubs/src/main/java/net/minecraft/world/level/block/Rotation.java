// Stand-in for Minecraft's Rotation: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class Rotation {
}
