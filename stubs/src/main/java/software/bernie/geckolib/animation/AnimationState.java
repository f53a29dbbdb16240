// Stand-in for GeckoLib's AnimationState: what a controller's handler sees in one frame.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.constant.dataticket.DataTicket;

public final class AnimationState<T extends GeoAnimatable> {
    private final float limbSwingAmount;
    private final boolean isMoving;
    private final Map<DataTicket<?>, Object> data = new HashMap<>();
    AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwingAmount, boolean isMoving) {
        this.limbSwingAmount = limbSwingAmount;
        this.isMoving = isMoving;
    }

    public float getLimbSwingAmount() {
        return limbSwingAmount;
    }

    public boolean isMoving() {
        return isMoving;
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) {
        // Nothing in these stubs fills this map, so every ticket gives null, unlike GeckoLib,
        // where the renderer supplies data before handlers run.
        return (D) data.get(ticket);
    }

    /** Sets the controller's animation and keeps it playing. */
    public PlayState setAndContinue(RawAnimation animation) {
        if (controller != null) {
            controller.setAnimation(animation);
        }
        return PlayState.CONTINUE;
    }
}
