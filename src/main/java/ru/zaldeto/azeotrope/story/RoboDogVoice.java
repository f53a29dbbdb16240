/*
 * Plays the robot dog's bark and growl on the server, each with its own per-wolf cooldown and
 * paired animation. Both go through voice, which ignores client-side and non-robot wolves, then
 * stamps the game time before playing sound and animation.
 */
package ru.zaldeto.azeotrope.story;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Wolf;

import ru.zaldeto.azeotrope.entity.RoboDogAnim;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * The robot dog's two noises: the bark and the growl. Each is rate-limited per
 * wolf, played with a slightly varied pitch and paired with its animation.
 */
public final class RoboDogVoice {

    private RoboDogVoice() {}

    private static final long BARK_GAP = 20L;
    private static final long GROWL_GAP = 60L;

    /**
     * Weak keys let a wolf's entry go once nothing else holds the wolf; separate maps keep a bark
     * from delaying a growl.
     */
    private static final Map<Wolf, Long> LAST_BARK = new WeakHashMap<>();
    private static final Map<Wolf, Long> LAST_GROWL = new WeakHashMap<>();

    public static void bark(Wolf wolf) {
        voice(wolf, LAST_BARK, BARK_GAP, AzSounds.ROBO_DOG_BARK.get(), "bark");
    }

    public static void growl(Wolf wolf) {
        voice(wolf, LAST_GROWL, GROWL_GAP, AzSounds.ROBO_DOG_GROWL.get(), "growl");
    }

    private static void voice(Wolf wolf, Map<Wolf, Long> lastMap, long gap,
                               SoundEvent sound, String anim) {
        if (!(wolf.level() instanceof ServerLevel level) || !RoboDog.is(wolf)) return;
        long now = level.getGameTime();
        Long last = lastMap.get(wolf);
        // With gap 20 and last 100, a call at 119 is skipped and one at 120 plays.
        if (last != null && now - last < gap) return;
        lastMap.put(wolf, now);
        // Pitch falls in [0.95, 1.05).
        level.playSound(null, wolf, sound, SoundSource.NEUTRAL,
                1.0f, 0.95f + wolf.getRandom().nextFloat() * 0.1f);
        RoboDogAnim.INSTANCE.triggerAnim(wolf, "voice", anim);
    }
}
