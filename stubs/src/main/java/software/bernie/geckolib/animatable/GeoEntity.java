// Stand-in for GeckoLib's GeoEntity: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

/** An entity that is its own animatable; its cache holds one manager. */
public interface GeoEntity extends GeoAnimatable {
    /** Starts a triggerable animation of the named controller (both sides share the entity here). */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId())
                .tryTriggerAnimation(controllerName, animName);
    }
}
