/*
 * Defines a pathfinding mob whose crust-eating behaviour lives in the nested EatCrustGoal. The
 * goal scans a box around the mob for manganese crust and walks to the nearest block. After a
 * fixed number of ticks within reach, it calls bite, which strips the top layer from that column
 * and subtracts from the contamination there. The goal and the animation controllers share one
 * synced flag: the goal raises it while gnawing and clears it when it stops, and the move
 * controller reads it to choose the scrape loop. Hits dealt and damage taken fire one-shot
 * animations on a separate action controller, and the showcase switch replaces AI-driven animation
 * choice with a timed cycle.
 */
package ru.zaldeto.azeotrope.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.block.ManganeseCrustBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.world.Contamination;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A creature that eats manganese crust: each bite takes one layer off the top
 * of a stack and lowers the contamination at that spot.
 *
 * <p>It fights back when hurt, hunts manganese slugs, is immune to blight and
 * never despawns.
 *
 * @see EatCrustGoal
 * @see CrustEaterSpawner
 */
public class CrustEaterEntity extends PathfinderMob implements GeoEntity, Showcase {
    /** Contamination removed by each bite. */
    public static final int BITE = 150;

    /** Ticks of gnawing per layer eaten. */
    private static final int CHEW = 80;

    /**
     * The gnawing flag is written by EatCrustGoal on the server and travels through synced entity
     * data, so the client-side animation controller sees the same value through isScraping.
     */
    private static final EntityDataAccessor<Boolean> SCRAPING =
            SynchedEntityData.defineId(CrustEaterEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * IDLE, WALK and SCRAPE loop for as long as the move controller keeps returning them, DEATH
     * plays once and holds its last frame, and ATTACK and CURL play once each time they are
     * triggered on the action controller.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.crust_eater.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.crust_eater.walk");
    private static final RawAnimation SCRAPE = RawAnimation.begin().thenLoop("animation.crust_eater.scrape");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlayAndHold("animation.crust_eater.death");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.crust_eater.attack");
    private static final RawAnimation CURL = RawAnimation.begin().thenPlay("animation.crust_eater.curl");

    /**
     * Per-instance GeckoLib animation state, handed back unchanged by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set only by showcase() and never cleared here; while true, animations follow a timer instead
     * of AI state and keep playing while the game is paused.
     */
    private boolean showcase;

    public CrustEaterEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Movement speed 0.2 is the base that the goals multiply: chasing a target runs at 1.15 times
     * it, strolling at 0.8, and walking to crust at 1.0.
     */
    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts false, so a freshly spawned or loaded mob shows the idle or walk loop until the
        // goal begins gnawing.
        builder.define(SCRAPING, false);
    }

    public boolean isScraping() {
        return entityData.get(SCRAPING);
    }

    /**
     * Called from EatCrustGoal; a value set on the server reaches clients through the synced data.
     */
    void setScraping(boolean on) {
        entityData.set(SCRAPING, on);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win, so an attack (1) pre-empts crust eating (3), which in turn blocks
        // strolling and looking around because it claims the MOVE and LOOK flags. EatCrustGoal
        // also refuses to run on its own whenever a target exists.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.15, true));
        goalSelector.addGoal(3, new EatCrustGoal(this));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliating against whatever hurt it takes precedence over picking a manganese slug, and
        // the slug goal requires line of sight because of its true argument.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, ManganeseSlugEntity.class, true));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The attack animation plays only when the hit actually lands.
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            triggerAnim("action", "attack");
        }
        return hit;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        // The curl is triggered from the server only, and is skipped when the hit was fatal, so a
        // dying mob shows just the death animation on the move controller.
        if (hurt && !level().isClientSide && isAlive()) {
            triggerAnim("action", "curl");
        }
        return hurt;
    }

    /**
     * Eats the top layer of the crust stack at {@code pos} and lowers the
     * {@linkplain ru.zaldeto.azeotrope.world.Contamination contamination} there.
     */
    void bite(ServerLevel level, BlockPos pos) {
        // Climbs from pos to the highest crust block in the unbroken column above it. For example,
        // with crust at y=64 and y=65 and air at y=66, the bite lands on y=65.
        BlockPos at = pos;
        while (level.getBlockState(at.above()).is(AzBlocks.MANGANESE_CRUST.get())) {
            at = at.above();
        }

        BlockState state = level.getBlockState(at);
        // If pos itself is no longer crust, the method returns without particles, block changes or
        // any contamination change.
        if (!state.is(AzBlocks.MANGANESE_CRUST.get())) {
            return;
        }

        // Plays the normal block-break particles and sound for the crust state being eaten.
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, at, Block.getId(state));

        // Example: a stack with 3 layers drops to 2, while a 1-layer block is removed outright.
        // Flag 3 notifies neighbours and sends the change to clients.
        int layers = state.getValue(ManganeseCrustBlock.LAYERS);
        if (layers > 1) {
            level.setBlock(at, state.setValue(ManganeseCrustBlock.LAYERS, layers - 1), 3);
        } else {
            level.removeBlock(at, false);
        }

        // Contamination is lowered at the top block actually eaten, which may lie above the goal's
        // target position.
        Contamination.add(level, at, -BITE);
    }

    /**
     * It is not affected by blight.
     */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Only this single effect is refused; every other effect falls through to the normal
        // rules.
        if (effect.getEffect() == AzEffects.BLIGHT) {
            return false;
        }
        return super.canBeAffected(effect);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SILVERFISH_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SILVERFISH_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SILVERFISH_DEATH;
    }

    /**
     * Steps use their own fixed volume 0.15 and pitch 0.7 through playSound rather than the
     * getSoundVolume and getVoicePitch values below.
     */
    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.SILVERFISH_STEP, 0.15F, 0.7F);
    }

    /**
     * Scales the randomised base pitch by 0.6, so ambient, hurt and death sounds play deeper.
     */
    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.6F;
    }

    @Override
    protected float getSoundVolume() {
        return 0.5F;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 200;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The move controller blends over 4 ticks and checks its cases in this order: death, then
        // showcase, then scraping, then walking or idle.
        controllers.add(new AnimationController<>(this, "move", 4, state -> {
            if (isDeadOrDying()) {
                return state.setAndContinue(DEATH);
            }
            if (showcase) {
                // No AI in the showcase, so cycle through the animations on a timer.
                int t = tickCount % 220;
                // The 220-tick cycle gives idle for t 0–79, walk for 80–139 and scrape for
                // 140–219. For example, tickCount 300 gives t=80, which is walk.
                return state.setAndContinue(t < 80 ? IDLE : t < 140 ? WALK : SCRAPE);
            }
            if (isScraping()) {
                return state.setAndContinue(SCRAPE);
            }
            return state.setAndContinue(state.isMoving() ? WALK : IDLE);
        }));
        // This controller's handler always returns STOP, so nothing plays on it until triggerAnim
        // names one of these two keys; the names "attack" and "curl" must match the triggerAnim
        // calls above.
        controllers.add(new AnimationController<>(this, "action", 2, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("curl", CURL));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void showcase() {
        showcase = true;
    }

    @Override
    public boolean shouldPlayAnimsWhileGamePaused() {
        return showcase;
    }

    /**
     * Walks to the nearest manganese crust and gnaws it layer by layer.
     *
     * <p>Only runs while the mob has no attack target, and gives up if the block
     * is gone or cannot be reached in time.
     */
    static final class EatCrustGoal extends Goal {
        /**
         * The search box spans 21 × 21 blocks horizontally and 7 vertically, 3087 positions per
         * scan, as a square box rather than a sphere.
         */
        private static final int RADIUS = 10;
        private static final int HEIGHT = 3;

        /** Ticks to reach a block before giving up on it. */
        private static final int PATIENCE = 400;

        /**
         * target is the crust block being approached or eaten, chew counts ticks toward the next
         * bite, patience counts down while the block is out of reach, and nextSearch is the tick
         * before which no new scan is made.
         */
        private final CrustEaterEntity mob;
        private BlockPos target;
        private int chew;
        private int patience;
        private int nextSearch;

        EatCrustGoal(CrustEaterEntity mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Scans are throttled to one every 40 ticks, and the gate advances even when no crust
            // is found.
            if (mob.getTarget() != null || mob.tickCount < nextSearch) {
                return false;
            }
            nextSearch = mob.tickCount + 40;
            target = find();
            return target != null;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends when the target block stops being crust (fully eaten or broken), a
            // target appears, or patience runs out.
            return target != null
                    && mob.getTarget() == null
                    && patience > 0
                    && mob.level().getBlockState(target).is(AzBlocks.MANGANESE_CRUST.get());
        }

        @Override
        public void start() {
            chew = 0;
            patience = PATIENCE;
            walk();
        }

        @Override
        public void stop() {
            mob.setScraping(false);
            // Stops any remaining path so the mob does not keep walking toward a block it has
            // given up on.
            mob.getNavigation().stop();
            target = null;
        }

        /**
         * Ticking every game tick makes CHEW and PATIENCE count real ticks, so one layer takes 80
         * ticks of gnawing.
         */
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            // Patience only drains while out of reach, because it is refilled each tick within
            // reach. Failing to get within 1.5 blocks for 400 straight ticks ends the goal.
            patience--;
            mob.getLookControl().setLookAt(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);

            // Compares squared distance to 2.25 (1.5 squared), measured to the block's horizontal
            // centre at its bottom face.
            double d = mob.distanceToSqr(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
            if (d > 1.5 * 1.5) {
                mob.setScraping(false);
                // A new path is requested only after the previous one finished or failed, not on
                // every tick.
                if (mob.getNavigation().isDone()) {
                    walk();
                }
                return;
            }

            mob.getNavigation().stop();
            mob.setScraping(true);
            patience = PATIENCE;

            // chew is not reset when the mob drifts out of reach, so progress toward the next bite
            // carries over. The ServerLevel pattern supplies the level type that bite requires.
            if (++chew >= CHEW && mob.level() instanceof ServerLevel level) {
                chew = 0;
                // Because bite eats from the top of the column, the target block keeps its layers
                // until every crust block stacked above it is gone.
                mob.bite(level, target);
            }
        }

        private void walk() {
            mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.0);
        }

        /**
         * Returns the crust block closest to the mob's block by squared distance, or null if there
         * is none. Unloaded chunks are skipped, ties keep the first one scanned because the
         * comparison is strict, and the mutable cursor is copied with immutable() before being
         * kept.
         */
        private BlockPos find() {
            BlockPos origin = mob.blockPosition();
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            BlockPos best = null;
            double bestDist = Double.MAX_VALUE;
            Level level = mob.level();

            for (int dy = -HEIGHT; dy <= HEIGHT; dy++) {
                for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                    for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                        at.setWithOffset(origin, dx, dy, dz);
                        if (!level.hasChunkAt(at) || !level.getBlockState(at).is(AzBlocks.MANGANESE_CRUST.get())) {
                            continue;
                        }
                        double d = origin.distSqr(at);
                        if (d < bestDist) {
                            bestDist = d;
                            best = at.immutable();
                        }
                    }
                }
            }
            return best;
        }
    }
}
