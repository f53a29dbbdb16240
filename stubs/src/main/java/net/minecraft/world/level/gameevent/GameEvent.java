// Stand-in for Minecraft's GameEvent: vibrations that sculk hears; the stand-in has no listeners.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public class GameEvent {
    /**
     * Unregistered here, unlike Minecraft's.
     */
    public static final Holder<GameEvent> FLUID_PICKUP = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> ENTITY_PLACE = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> BLOCK_DESTROY = Holder.direct(new GameEvent(16));

    private final int notificationRadius;

    public GameEvent(int notificationRadius) {
        this.notificationRadius = notificationRadius;
    }
}
