// Stand-in for Minecraft's MeleeAttackGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal {
}
