// Stand-in for GeckoLib's AnimationController: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * One animation channel of an animatable. Its handler picks the animation each frame; a triggered
 * animation overrides the handler for the next frame it is processed. State is plain data: no
 * keyframes are played.
 */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionLength;
    /**
     * This stub never calls the handler or consumes triggeredAnimation, unlike GeckoLib, which
     * runs the handler every frame.
     */
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Queues the named triggerable animation; false when this controller has none of that name. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        return true;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public String getName() {
        return name;
    }
}
