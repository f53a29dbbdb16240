// Stand-in for Minecraft's SoundManager: only the members that azeotrope calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Keeps the sounds that are "playing" (nothing is heard): a one-shot sound is active until the next
 * tick, a tickable one is ticked each tick until it stops.
 */
public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound() || active.contains(sound)) return;
        active.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Glue: one client tick of the sound engine. */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) active.remove(sound);
            } else {
                active.remove(sound);
            }
        }
    }
}
