// Stand-in for GeckoLib's SingletonGeoAnimatable: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One animatable instance serving many objects; its cache keeps one manager per object id. */
public interface SingletonGeoAnimatable extends GeoAnimatable {
    /** Animatables whose triggers are synced, by class name. */
    Map<String, GeoAnimatable> SYNCED_ANIMATABLES = new ConcurrentHashMap<>();

    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        SYNCED_ANIMATABLES.put(animatable.getClass().getName(), animatable);
    }
}
