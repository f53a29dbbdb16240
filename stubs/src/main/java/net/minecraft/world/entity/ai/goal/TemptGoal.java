// Stand-in for Minecraft's TemptGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class TemptGoal {
}
