// Stand-in for Minecraft's BreedGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class BreedGoal {
}
