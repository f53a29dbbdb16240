package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import ru.zaldeto.azeotrope.registry.AzMutants;

/**
 * Common base of mutants.
 */
public interface Mutant {
    /**
     * HEALTH, BITE and DAMAGE look like multipliers or values; nothing shown here reads them.
     */
    double HEALTH = 1.7;
    double BITE = 2.0;

    float DAMAGE = 1.3f;

    /**
     * Strain index of this mutant.
     */
    int strain();

    /**
     * Client-side spore particles around the mutant every fourth tick, unless it is invisible.
     */
    static void dust(LivingEntity self) {
        // Particles are client-only; every fourth tick gives two particles per 4 ticks.
        if (!self.level().isClientSide || self.tickCount % 4 != 0 || self.isInvisible()) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            self.level().addParticle((ParticleOptions) AzMutants.SPORE.get(),
                    self.getRandomX(0.8), self.getY() + self.getBbHeight() * (0.3 + 0.6 * self.getRandom().nextDouble()),
                    self.getRandomZ(0.8), 0, 0, 0);
        }
    }

    /**
     * Makes the mob hostile: removes panic, tempt, breed and follow-parent goals and adds
     * a melee attack plus player targeting outside peaceful difficulty.
     */
    static void hunt(PathfinderMob mob) {
        // Default melee goal at 1.25 speed that keeps pursuing without line of sight.
        hunt(mob, new MeleeAttackGoal(mob, 1.25, true));
    }

    /**
     * Variant with a custom melee attack goal.
     */
    static void hunt(PathfinderMob mob, MeleeAttackGoal attack) {
        // Call after the base goals are registered, or the removed goals come back.
        mob.goalSelector.removeAllGoals(goal -> goal instanceof PanicGoal
                || goal instanceof TemptGoal
                || goal instanceof BreedGoal
                || goal instanceof FollowParentGoal);
        mob.goalSelector.addGoal(1, attack);
        mob.targetSelector.addGoal(1, new HurtByTargetGoal(mob));
        // Peaceful is checked per target test, so switching difficulty takes effect without
        // rebuilding goals.
        mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, Player.class, 10, true, false,
                player -> mob.level().getDifficulty() != Difficulty.PEACEFUL));
    }
}
