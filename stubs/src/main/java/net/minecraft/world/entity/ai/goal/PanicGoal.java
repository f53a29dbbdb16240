// Stand-in for Minecraft's PanicGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class PanicGoal {
}
