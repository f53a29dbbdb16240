// Stand-in for Minecraft's DeltaTracker: only the members that azeotrope calls.
package net.minecraft.client;

/** How far the frame is between two game ticks (0..1). */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A tracker that always answers the same fraction. */
    static DeltaTracker of(float partialTick) {
        return new DeltaTracker() {
            @Override
            public float getGameTimeDeltaPartialTick(boolean runsNormally) {
                return partialTick;
            }
        };
    }

    DeltaTracker ONE = of(1.0F);
}
