// Stand-in for GeckoLib's AnimatableManager: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** The animation controllers of one animated object, by name, as the animatable registers them. */
public final class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    /** Triggers the animation on the named controller, or on every controller when the name is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        if (controllerName != null) {
            AnimationController<T> controller = controllers.get(controllerName);
            if (controller != null) {
                controller.tryTriggerAnimation(animName);
            }
            return;
        }
        for (AnimationController<T> controller : controllers.values()) {
            if (controller.tryTriggerAnimation(animName)) {
                return;
            }
        }
    }

    /** Handed to registerControllers: collects the controllers. */
    public static final class ControllerRegistrar {
        private final AnimatableManager<?> manager;

        private ControllerRegistrar(AnimatableManager<?> manager) {
            this.manager = manager;
        }

        @SuppressWarnings("unchecked")
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                ((AnimatableManager<GeoAnimatable>) manager).controllers.put(controller.getName(),
                        (AnimationController<GeoAnimatable>) controller);
            }
            return this;
        }
    }
}
