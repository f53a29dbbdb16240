// Stand-in for Minecraft's GameRules: only the members that azeotrope calls.
package net.minecraft.world.level;

public class GameRules {
}
