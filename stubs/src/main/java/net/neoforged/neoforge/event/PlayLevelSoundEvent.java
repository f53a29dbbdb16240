// Stand-in for NeoForge's PlayLevelSoundEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

// Posted before a level plays a sound; listeners may swap the sound (null plays nothing) or cancel it.
public abstract class PlayLevelSoundEvent extends Event implements ICancellableEvent {
    private final Level level;
    @Nullable
    private Holder<SoundEvent> sound;

    protected PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound) {
        this.level = level;
        this.sound = sound;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public void setSound(@Nullable Holder<SoundEvent> sound) {
        this.sound = sound;
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound) {
            super(level, sound);
            this.position = position;
        }

        public Vec3 getPosition() {
            return position;
        }
    }
}
