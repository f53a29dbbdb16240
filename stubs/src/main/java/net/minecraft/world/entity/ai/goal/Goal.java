// Stand-in for Minecraft's Goal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class Goal {
}
