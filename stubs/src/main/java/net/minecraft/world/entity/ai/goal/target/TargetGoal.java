// Stand-in for Minecraft's TargetGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** A goal that picks the mob's target; it keeps it while it is alive and within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    /** Whether the candidate may be targeted at all. */
    protected boolean canAttack(@Nullable LivingEntity candidate) {
        if (candidate == null || candidate == mob || !candidate.isAlive()) {
            return false;
        }
        return !(candidate instanceof Player player) || !player.isSpectator() && !player.isCreative();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            target = targetMob;
        }
        if (!canAttack(target)) {
            return false;
        }
        // Unlike Minecraft's, teams and sight play no part in keeping a target.
        double range = getFollowDistance();
        return mob.distanceToSqr(target) <= range * range;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
