// Stand-in for GeckoLib's AnimatableInstanceCache: only the members that azeotrope calls.
package software.bernie.geckolib.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

/**
 * Holds the animation managers of an animatable: one per object id for a singleton animatable,
 * else a single one. Managers are made on first use, when the animatable is fully constructed.
 */
public final class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final boolean perId;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable, boolean perId) {
        this.animatable = animatable;
        this.perId = perId;
    }

    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        long key = perId ? uniqueId : 0L;
        return (AnimatableManager<T>) managers.computeIfAbsent(key, k -> new AnimatableManager<>(animatable));
    }
}
