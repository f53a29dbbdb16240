// Stand-in for Minecraft's FloatGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps the mob swimming up while it is in water. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return mob.isInWater();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // Vanilla jumps through the jump control instead.
        if (mob.getDeltaMovement().y < 0.1) {
            mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.04, 0.0));
        }
    }
}
