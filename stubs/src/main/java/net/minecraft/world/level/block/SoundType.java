// Stand-in for Minecraft's SoundType: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class SoundType {
}
