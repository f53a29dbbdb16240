// Stand-in for GeckoLib's GeoReplacedEntity: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** A singleton animatable drawn in place of every entity of one type. */
public interface GeoReplacedEntity extends SingletonGeoAnimatable {
    EntityType<?> getReplacingEntityType();

    /** Starts a triggerable animation for one of the replaced entities. */
    default void triggerAnim(Entity relatedEntity, String controllerName, String animName) {
        // Triggers locally on either side, while GeckoLib's server side sends a packet instead.
        getAnimatableInstanceCache().getManagerForId(relatedEntity.getId())
                .tryTriggerAnimation(controllerName, animName);
    }
}
