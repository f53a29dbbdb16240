// Stand-in for Minecraft's RandomLookAroundGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal {
}
