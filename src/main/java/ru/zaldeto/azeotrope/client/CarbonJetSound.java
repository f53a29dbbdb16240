package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.world.CarbonJet;

/**
 * Looping jet sound that follows a flying player; one instance per player id.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class CarbonJetSound extends AbstractTickableSoundInstance {
    /**
     * Keyed by entity id; a sound whose wearer is gone removes itself only if it is still the
     * mapped instance.
     */
    private static final Map<Integer, CarbonJetSound> LIVE = new HashMap<>();

    private static final float LOUD = 0.85f;
    private static final float EASE = 0.2f;
    /** Pitch lost as the lift falls to zero. */
    private static final float PITCH_DROP = 0.06f;
    /** Lease for the wearer's own sound, in ticks. */
    public static final int OWN_LEASE = 3;
    /** Lease for other players' sounds, in ticks. */
    public static final int FAR_LEASE = 200;

    private final Player wearer;
    private float target = LOUD;
    private int lease;

    private CarbonJetSound(Player wearer) {
        // The tick below moves it to the wearer every tick.
        super(AzSounds.CARBON_JET.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.wearer = wearer;
        this.looping = true;
        this.delay = 0;
        this.volume = 0;
        this.pitch = 1.0f;
        this.x = wearer.getX();
        this.y = wearer.getY();
        this.z = wearer.getZ();
    }

    /** Starts at zero volume and fades in. */
    @Override
    public boolean canStartSilent() {
        return true;
    }

    /**
     * Starts the sound for a wearer, or refreshes the lease of one still playing.
     */
    public static void start(Player wearer, int lease) {
        CarbonJetSound live = LIVE.get(wearer.getId());
        // A still-playing sound is reused so one wearer never stacks loops; only its target and
        // lease are refreshed.
        if (live != null && !live.isStopped()) {
            live.target = LOUD;
            live.lease = lease;
            return;
        }
        CarbonJetSound fresh = new CarbonJetSound(wearer);
        fresh.lease = lease;
        LIVE.put(wearer.getId(), fresh);
        Minecraft.getInstance().getSoundManager().play(fresh);
    }

    /** Visits the engaged jetpackers whose exhaust should reach this listener. */
    public static void forEachRemote(Player self, Consumer<Player> action) {
        for (CarbonJetSound sound : LIVE.values()) {
            // Only remote wearers that are airborne and not fading count, which stops exhaust once
            // they land or stop.
            if (sound.wearer != self && sound.target > 0 && !sound.isStopped()
                    && sound.wearer.isAlive() && !sound.wearer.onGround()) {
                action.accept(sound.wearer);
            }
        }
    }

    /** Fades out the given entity's sound. */
    public static void stop(int entity) {
        CarbonJetSound live = LIVE.get(entity);
        if (live != null) {
            live.target = 0f;
            // Zero lease makes the next tick set target to 0 too, so a later start() is needed to
            // revive it.
            live.lease = 0;
        }
    }

    // Drop every sound on disconnect.
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        LIVE.values().forEach(sound -> {
            sound.target = 0f;
            // Stopped outright rather than faded, since the level and its players are going away.
            sound.stop();
        });
        LIVE.clear();
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Dead, removed or world-less wearers stop at once.
        if (mc.level == null || !wearer.isAlive() || wearer.isRemoved()) {
            shutDown();
            return;
        }
        if (lease > 0) {
            // Counts down each tick; a wearer must keep calling start() within the lease or the
            // sound winds down.
            lease--;
        } else {
            // Lease ran out: wind down.
            target = 0f;
        }
        // Follow the wearer, one block above the feet.
        x = wearer.getX();
        y = wearer.getY() + 1.0;
        z = wearer.getZ();
        // Eases 20% of the gap per tick: from 0 toward 0.85 it reaches about 0.17 after one tick
        // and 0.31 after two.
        volume += (target - volume) * EASE;
        // Pitch runs from 1.0 at full lift to 0.94 at zero lift.
        pitch = 1.0f - PITCH_DROP * (1.0f - (float) CarbonJet.lift(wearer.getY()));
        // Unregister once faded out.
        if (target == 0f && volume < 0.01f) {
            shutDown();
        }
    }

    private void shutDown() {
        volume = 0f;
        stop();
        // Two-argument remove leaves a newer instance for the same id in place.
        LIVE.remove(wearer.getId(), this);
    }
}
