// Stand-in for GeckoLib's GeoAnimatable: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/** Something GeckoLib animates: it names its controllers and keeps their state in its cache. */
public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    default boolean shouldPlayAnimsWhileGamePaused() {
        return false;
    }
}
