// Stand-in for Minecraft's SoundInstance: only the members that azeotrope calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

/** A sound to play: what, where, how loud; nothing is heard in the stand-in. */
public interface SoundInstance {

    default boolean canStartSilent() {
        return false;
    }

    default boolean canPlaySound() {
        return true;
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
