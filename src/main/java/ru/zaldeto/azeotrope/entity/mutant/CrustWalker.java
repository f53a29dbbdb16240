/*
 * Hostile mutant with two entity types, walker and shard, told apart by isShard, which sets the
 * stats in attributes() and the attack timing. Its melee goal starts an attack by writing the game
 * tick into synced ATTACK_START and stopping navigation, lands the hit impactTick ticks later, and
 * resets the value to -1 after attackDuration ticks. attackStart() reads that synced value on
 * either side. Loading a walker migrates old base stats, and aiStep adds spore particles.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.entity.Showcase;
import ru.zaldeto.azeotrope.registry.AzMutants;

// Crust walker mutant; the crust shard uses the same class with its own entity type.
// The attack start is synced as a long game-time tick.
public final class CrustWalker extends Monster implements Mutant, Showcase {
    private static final double WALKER_HEALTH = 48;
    private static final double WALKER_SPEED = 0.17;
    /**
     * Speed modifier for chasing, used both by the melee goal and when the chase resumes after an
     * attack.
     */
    private static final double CHASE_SPEED = 1.25;

    // Game tick the current attack started; -1 = not attacking.
    private static final EntityDataAccessor<Long> ATTACK_START =
            SynchedEntityData.defineId(CrustWalker.class, EntityDataSerializers.LONG);

    private boolean showcase;

    public CrustWalker(EntityType<? extends CrustWalker> type, Level level) {
        super(type, level);
    }

    /**
     * The shard flag picks the small, fast shard stats over the walker's; both get a follow range
     * of 24 blocks.
     */
    public static AttributeSupplier.Builder attributes(boolean shard) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, shard ? 12 : WALKER_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, shard ? 0.34 : WALKER_SPEED)
                .add(Attributes.ATTACK_DAMAGE, shard ? 1.5 : 3)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults to -1, so a new entity starts with no attack running.
        builder.define(ATTACK_START, -1L);
    }

    public boolean isShard() {
        // Type check against the registered shard type; impactTick, attackDuration and the
        // cooldown all branch on it.
        return getType() == AzMutants.CRUST_SHARD.get();
    }

    /**
     * Ticks from attack start to the hit: 7 of 15 for the walker, 4 of 11 for the shard.
     */
    public int impactTick() {
        return isShard() ? 4 : 7;
    }

    public int attackDuration() {
        return isShard() ? 11 : 15;
    }

    public long attackStart() {
        return entityData.get(ATTACK_START);
    }

    @Override
    public void showcase() {
        showcase = true;
    }

    public boolean isShowcase() {
        return showcase;
    }

    // Walkers saved with older base stats are migrated: a max health of 34 is raised
    // to the current value keeping the health fraction, a speed of 0.24 is reset.
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (!isShard()) {
            AttributeInstance health = getAttribute(Attributes.MAX_HEALTH);
            // Exact match on the stored base value; example: 17 of 34 health gives fraction 0.5,
            // the base becomes 48, and health is set to 24.
            if (health.getBaseValue() == 34) {
                float fraction = getHealth() / getMaxHealth();
                health.setBaseValue(WALKER_HEALTH);
                setHealth(fraction * getMaxHealth());
            }
            if (getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() == 0.24) {
                getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(WALKER_SPEED);
            }
        }


    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Melee goal with a wind-up: the hit lands at impactTick() of the attack animation.
        Mutant.hunt(this, new MeleeAttackGoal(this, CHASE_SPEED, true) {
            private LivingEntity attackTarget;
            private long nextAttack;

            @Override
            public boolean canUse() {
                LivingEntity target = CrustWalker.this.getTarget();
                // Lets the goal start as soon as the target is in melee range; otherwise it defers
                // to the base check.
                return target != null && target.isAlive() && canContinueToUse()
                        && (CrustWalker.this.isWithinMeleeAttackRange(target) || super.canUse());
            }

            @Override
            protected void checkAndPerformAttack(LivingEntity target) {
                long now = CrustWalker.this.level().getGameTime();
                // nextAttack starts at 0, so the first attack is never held back.
                if (now >= nextAttack && canPerformAttack(target)) {
                    attackTarget = target;
                    // Cooldown is longer than the attack animation.
                    nextAttack = now + (CrustWalker.this.isShard() ? 16 : 23);
                    // Writing the synced value both starts the attack for tick() and sends the
                    // start tick to clients.
                    CrustWalker.this.entityData.set(ATTACK_START, now);
                    // Halts movement so the walker stays put through the wind-up.
                    CrustWalker.this.getNavigation().stop();
                }
            }

            @Override
            public void tick() {
                long start = CrustWalker.this.attackStart();
                LivingEntity target = CrustWalker.this.getTarget();
                // No attack running, or the target changed during the wind-up: drop it and chase normally.
                if (start < 0 || target != attackTarget) {
                    clearAttack();
                    super.tick();
                    return;
                }
                CrustWalker.this.getLookControl().setLookAt(target, 30, 30);
                long elapsed = CrustWalker.this.level().getGameTime() - start;
                // The hit is tried on exactly one tick, and canPerformAttack is checked again, so
                // a target that left reach or sight takes no damage.
                if (elapsed == impactTick() && canPerformAttack(target)) {
                    CrustWalker.this.doHurtTarget(target);
                }
                if (elapsed >= attackDuration()) {
                    clearAttack();
                    // Resume the chase if the target is out of reach once the attack ends.
                    if (!CrustWalker.this.isWithinMeleeAttackRange(target)) {
                        CrustWalker.this.getNavigation().moveTo(target, CHASE_SPEED);
                    }
                }
            }

            @Override
            public void stop() {
                // Clearing here resets ATTACK_START to -1 when the goal ends mid-attack.
                super.stop();
                clearAttack();
            }

            private void clearAttack() {
                attackTarget = null;
                if (CrustWalker.this.attackStart() >= 0) {
                    CrustWalker.this.entityData.set(ATTACK_START, -1L);
                }
            }
        });
        // These lower-priority goals run only while the priority-1 attack goal is idle.
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.9));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Mutant.dust(this);
    }

    @Override
    public int strain() {
        return 0;
    }
}
