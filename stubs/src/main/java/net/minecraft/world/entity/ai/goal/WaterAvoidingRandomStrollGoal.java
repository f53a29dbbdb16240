// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** A random stroll that does not start while the mob is in water. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Override
    public boolean canUse() {
        // In water, Minecraft's seeks land instead.
        return !mob.isInWater() && super.canUse();
    }
}
