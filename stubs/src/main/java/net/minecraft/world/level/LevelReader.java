// Stand-in for Minecraft's LevelReader: only the members that azeotrope calls.
package net.minecraft.world.level;

public class LevelReader {
}
