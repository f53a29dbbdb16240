// Stand-in for Minecraft's DeltaTracker: only the members that azeotrope calls.
package net.minecraft.client;

/** How far the frame is between two game ticks (0..1). */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** A tracker that always answers the same fraction. */
    static DeltaTracker of(float partialTick) {
        return new DeltaTracker() {
            @Override
            public float getGameTimeDeltaPartialTick(boolean runsNormally) {
                return partialTick;
            }

            @Override
            public float getGameTimeDeltaTicks() {
                return partialTick;
            }
        };
    }

    DeltaTracker ONE = of(1.0F);
    DeltaTracker ZERO = of(0.0F);
}
