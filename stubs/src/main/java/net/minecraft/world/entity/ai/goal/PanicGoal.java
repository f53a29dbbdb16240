// Stand-in for Minecraft's PanicGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** Runs to a random nearby spot right after being hurt. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Unlike Minecraft's, fire or freezing never sets off panic.
        return mob.hurtTime > 0 && mob.getLastHurtByMob() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getX() + mob.getRandom().nextInt(11) - 5, mob.getY(),
                mob.getZ() + mob.getRandom().nextInt(11) - 5, speedModifier);
    }
}
