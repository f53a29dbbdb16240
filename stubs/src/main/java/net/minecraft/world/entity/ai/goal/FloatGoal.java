// Stand-in for Minecraft's FloatGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class FloatGoal {
}
