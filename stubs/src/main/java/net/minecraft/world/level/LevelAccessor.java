// Stand-in for Minecraft's LevelAccessor: only the members that azeotrope calls.
package net.minecraft.world.level;

public class LevelAccessor {
}
