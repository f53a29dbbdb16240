// Stand-in for Minecraft's SoundEvent: only the members that azeotrope calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound; the stand-in plays nothing. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
