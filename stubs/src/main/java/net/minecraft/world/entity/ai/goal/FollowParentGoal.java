// Stand-in for Minecraft's FollowParentGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class FollowParentGoal {
}
