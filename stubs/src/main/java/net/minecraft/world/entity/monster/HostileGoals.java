// Stand-in helper (not in Minecraft): the goals the stand-in's vanilla monsters share.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

final class HostileGoals {
    /** Float, melee, stroll, look; target whoever hurt it, then the nearest player. */
    static void register(PathfinderMob mob) {
        mob.goalSelector.addGoal(0, new FloatGoal(mob));
        mob.goalSelector.addGoal(2, new MeleeAttackGoal(mob, 1.0, false));
        mob.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(mob, 1.0));
        mob.goalSelector.addGoal(6, new LookAtPlayerGoal(mob, Player.class, 8.0f));
        mob.goalSelector.addGoal(7, new RandomLookAroundGoal(mob));
        mob.targetSelector.addGoal(1, new HurtByTargetGoal(mob));
        // Targets only players; Minecraft's zombies, for instance, also target villagers and iron
        // golems.
        mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, Player.class, true));
    }

    private HostileGoals() {
    }
}
