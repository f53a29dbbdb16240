/*
 * Replaces the look of every wolf with a GeckoLib animated model through one shared animatable,
 * which picks a clip for each wolf on every animation frame. Per-wolf pose state (stand, sit, lie)
 * lives in a weak map and is updated by pose() from the "move" controller. A wolf with no activity
 * for more than LIE_AFTER ticks lies down, and for RISE_TICKS ticks after leaving sit or lie a
 * still wolf plays a rising clip. Wolves passed to markShowcase skip pose tracking and follow a
 * fixed 400-tick schedule, and showcaseFrame timestamps let animations run while the game is
 * paused.
 */
package ru.zaldeto.azeotrope.entity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class RoboDogAnim implements GeoReplacedEntity {

    /**
     * The one instance; its constructor registers it as a synced animatable, so it is created
     * exactly once, when the class initializes.
     */
    public static final RoboDogAnim INSTANCE = new RoboDogAnim();

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.robo_dog.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.robo_dog.walk");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.robo_dog.run");
    private static final RawAnimation SIT = RawAnimation.begin().thenLoop("animation.robo_dog.sit");
    private static final RawAnimation BEG = RawAnimation.begin().thenLoop("animation.robo_dog.beg");
    private static final RawAnimation ANGRY = RawAnimation.begin().thenLoop("animation.robo_dog.angry");
    /**
     * BARK and GROWL play once and are only reachable as triggerable clips on the "voice"
     * controller.
     */
    private static final RawAnimation BARK = RawAnimation.begin().thenPlay("animation.robo_dog.bark");
    private static final RawAnimation GROWL = RawAnimation.begin().thenPlay("animation.robo_dog.growl");
    /**
     * Plays the transition once and then holds the pose loop; the controller returns these
     * combined clips for a whole SIT or LIE phase, and STAND_UP/GET_UP for the rise.
     */
    private static final RawAnimation SIT_DOWN = RawAnimation.begin()
            .thenPlay("animation.robo_dog.sit_down").thenLoop("animation.robo_dog.sit");
    private static final RawAnimation LIE_DOWN = RawAnimation.begin()
            .thenPlay("animation.robo_dog.lie_down").thenLoop("animation.robo_dog.lie");
    private static final RawAnimation STAND_UP = RawAnimation.begin()
            .thenPlay("animation.robo_dog.stand_up").thenLoop("animation.robo_dog.idle");
    private static final RawAnimation GET_UP = RawAnimation.begin()
            .thenPlay("animation.robo_dog.get_up").thenLoop("animation.robo_dog.idle");

    /**
     * Limb swing amount above which a moving dog runs instead of walking, e.g. 0.8 gives RUN and
     * 0.5 gives WALK.
     */
    private static final float RUN_SWING = 0.7f;
    /**
     * 400 ticks, which is 20 seconds at 20 ticks per second, without activity before the pose
     * turns to LIE.
     */
    private static final int LIE_AFTER = 20 * 20;
    /**
     * Window after a switch to STAND in which a standing-still dog plays the rise clip.
     */
    private static final int RISE_TICKS = 12;

    private enum Kind {STAND, SIT, LIE}

    /**
     * Per-dog pose state, kept in a weak map keyed by the wolf.
     */
    private static final class Pose {
        /**
         * Current pose; "before" holds the pose it replaced, which picks STAND_UP or GET_UP.
         */
        Kind now = Kind.STAND;
        Kind before = Kind.STAND;
        /**
         * Tick of the last pose change; RISE_TICKS is counted from here.
         */
        int since;
        /**
         * Tick of the last activity; the LIE_AFTER timer is counted from here.
         */
        int lastActive;
        /**
         * Sitting flag from the previous call, used to spot a sit or stand toggle.
         */
        boolean sat;
    }

    /**
     * Weak keys let an entry go once nothing else holds its wolf.
     */
    private static final Map<Wolf, Pose> POSES = new WeakHashMap<>();

    /**
     * Updates and returns the wolf's pose; called once per frame for each non-showcase wolf.
     * Example: a wolf sits at tick 1000, so the toggle sets lastActive to 1000 and the pose
     * becomes SIT with since 1000; still idle at tick 1401, 1401 - 1000 = 401 > 400, so it becomes
     * LIE with before SIT.
     */
    private static Pose pose(Wolf wolf, boolean moving) {
        Pose p = POSES.computeIfAbsent(wolf, w -> {
            Pose fresh = new Pose();
            // A new entry starts its idle timer at the current tick, so a wolf seen for the first
            // time does not lie down at once.
            fresh.lastActive = w.tickCount;
            return fresh;
        });

        // Any activity, or sitting down / standing up, restarts the idle timer.
        boolean sitting = wolf.isInSittingPose();
        if (moving || wolf.isAngry() || wolf.isInterested() || wolf.hurtTime > 0 || sitting != p.sat) {
            p.lastActive = wolf.tickCount;
        }
        // Stored after the comparison above so the next call can see the next toggle.
        p.sat = sitting;

        // LIE wins over sitting once idle; the test is strict, so at exactly 400 idle ticks the
        // wolf still sits or stands.
        Kind want = wolf.tickCount - p.lastActive > LIE_AFTER
                ? Kind.LIE : sitting ? Kind.SIT : Kind.STAND;
        // since changes only on a real change, so repeated calls in one pose do not restart the
        // rise window.
        if (want != p.now) {
            p.before = p.now;
            p.now = want;
            p.since = wolf.tickCount;
        }
        return p;
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Dogs shown in the catalogue; they cycle through a fixed animation loop.
     * Animations keep playing while the game is paused as long as a showcase
     * frame was drawn within the last 250 ms.
     */
    private static final Set<Wolf> SHOWCASE =
            Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Time in milliseconds of the last drawn showcase frame; 0 until the first one, which keeps
     * the pause check false.
     */
    private static volatile long showcaseSeen;

    /**
     * Puts the wolf on the fixed showcase cycle for as long as the wolf object is held elsewhere.
     */
    public static void markShowcase(Wolf wolf) {
        SHOWCASE.add(wolf);
    }

    /**
     * Meant to be called each time a showcase frame is drawn, refreshing the pause window.
     */
    public static void showcaseFrame() {
        showcaseSeen = System.currentTimeMillis();
    }

    @Override
    public boolean shouldPlayAnimsWhileGamePaused() {
        // Example: a frame at 10000 ms and a check at 10200 ms gives 200 < 250, so animations
        // play; at 10300 ms they stop.
        return System.currentTimeMillis() - showcaseSeen < 250;
    }

    private RoboDogAnim() {
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    /**
     * Calling it loads the class, which builds INSTANCE and so registers the animatable.
     */
    public static void init() {
        // Forces class initialization.
    }

    @Override
    public EntityType<?> getReplacingEntityType() {
        return EntityType.WOLF;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Chooses the pose clip with a 5-tick blend; any entity that is not a wolf stops the
        // controller.
        controllers.add(new AnimationController<>(this, "move", 5, state -> {
            Object entity = state.getData(DataTickets.ENTITY);
            if (!(entity instanceof Wolf wolf)) {
                return PlayState.STOP;
            }

            if (SHOWCASE.contains(wolf)) {
                // 400-tick schedule: 0 to 79 idle, 80 to 159 walk, 160 to 239 sit down, 240 to 319
                // beg, 320 to 399 lie down; tick 1250 gives 50, so IDLE.
                int t = wolf.tickCount % 400;
                return state.setAndContinue(t < 80 ? IDLE
                        : t < 160 ? WALK
                        : t < 240 ? SIT_DOWN
                        : t < 320 ? BEG : LIE_DOWN);
            }

            Pose pose = pose(wolf, state.isMoving());

            // Sit and lie are checked before movement, so they play even when the model reports
            // motion.
            if (pose.now == Kind.SIT) {
                return state.setAndContinue(SIT_DOWN);
            }
            if (pose.now == Kind.LIE) {
                return state.setAndContinue(LIE_DOWN);
            }
            // Short rise animation at the beginning of STAND after sitting/lying.
            // But as soon as the dog walks, we don't interrupt the walk
            if (!state.isMoving() && wolf.tickCount - pose.since < RISE_TICKS) {
                if (pose.before == Kind.SIT) {
                    return state.setAndContinue(STAND_UP);
                }
                if (pose.before == Kind.LIE) {
                    return state.setAndContinue(GET_UP);
                }
            }
            if (state.isMoving()) {
                return state.setAndContinue(state.getLimbSwingAmount() > RUN_SWING ? RUN : WALK);
            }
            // Anger takes precedence over interest when both hold.
            if (wolf.isAngry()) {
                return state.setAndContinue(ANGRY);
            }
            if (wolf.isInterested()) {
                return state.setAndContinue(BEG);
            }
            return state.setAndContinue(IDLE);
        }));

        // One-shot voice reactions, started via triggerAnim.
        controllers.add(new AnimationController<>(this, "voice", 1, state -> PlayState.STOP)
                .triggerableAnim("bark", BARK)
                .triggerableAnim("growl", GROWL));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

}
