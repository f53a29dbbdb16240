// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class WaterAvoidingRandomStrollGoal {
}
