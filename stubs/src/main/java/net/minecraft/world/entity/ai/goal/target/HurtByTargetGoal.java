// Stand-in for Minecraft's HurtByTargetGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private LivingEntity lastAnswered;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // Repeats are judged by attacker here, not by hurt time as in Minecraft, so the same
        // attacker hurting the mob again does not retrigger the goal.
        if (attacker == null || attacker == lastAnswered) {
            return false;
        }
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        return canAttack(attacker);
    }

    @Override
    public void start() {
        targetMob = mob.getLastHurtByMob();
        lastAnswered = targetMob;
        mob.setTarget(targetMob);
    }
}
