package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * The servos of a turret in motion. Looped, quiet at first, rising with how
 * hard the turret is working.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class TurretMoveSound extends AbstractTickableSoundInstance {

    /** One loop per turret. */
    private static final Map<Integer, TurretMoveSound> LIVE = new HashMap<>();

    /** Loudest it gets. */
    private static final float LOUD = 0.8f;

    /** Turning speed at which it is at full volume. */
    private static final float FULL = 6f;

    /** Below this the turret is not meaningfully moving, and nothing plays. */
    private static final float STILL = 0.3f;

    /**
     * Each tick, volume moves 35% of the remaining gap towards target. Rising to 0.8 it goes 0.28,
     * then 0.462, then 0.58.
     */
    private static final float EASE = 0.35f;

    /**
     * Turrets are only looked for within 32 blocks of the player's bounding box.
     */
    private static final double RANGE = 32.0;

    private final CeilingTurretEntity turret;

    private float target;

    private TurretMoveSound(CeilingTurretEntity turret) {
        super(AzSounds.TURRET_MOVE.get(), SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
        this.turret = turret;
        // The loop starts silent at volume 0 and is faded in by tick().
        this.looping = true;
        this.delay = 0;
        this.volume = 0f;
        this.pitch = 1f;
        follow();
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) return;

        AABB around = mc.player.getBoundingBox().inflate(RANGE);
        for (CeilingTurretEntity turret : mc.level.getEntitiesOfClass(
                CeilingTurretEntity.class, around, Entity::isAlive)) {

            // New loops start only for turrets turning at STILL or faster.
            if (turret.turning() < STILL) continue;

            TurretMoveSound live = LIVE.get(turret.getId());
            // One loop per turret id. A finished loop is replaced by a fresh one.
            if (live != null && !live.isStopped()) continue;

            TurretMoveSound fresh = new TurretMoveSound(turret);
            LIVE.put(turret.getId(), fresh);
            mc.getSoundManager().play(fresh);
        }
    }

    /** Do not leave orphaned loops playing after leaving a server. */
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        for (TurretMoveSound sound : LIVE.values()) {
            sound.stop();
        }
        LIVE.clear();
    }

    /** The turret, not wherever it was - positional audio follows. */
    private void follow() {
        this.x = turret.getX();
        this.y = turret.getY() + turret.pivotHeight();
        this.z = turret.getZ();
    }

    @Override
    public void tick() {
        if (Minecraft.getInstance().level == null || !turret.isAlive() || turret.isRemoved()) {
            shutDown();
            return;
        }

        float speed = turret.turning();
        // Speed 3 gives load 0.5, volume target 0.4 and pitch 1.0. Just above STILL, load is
        // clamped up to 0.25. At 6 or more it is 1, with pitch 1.1.
        float load = speed < STILL ? 0f : Mth.clamp(speed / FULL, 0.25f, 1f);
        this.target = LOUD * load;

        follow();

        // Ease in and out, so the servo winds up and settles instead of
        // switching on and off.
        this.volume += (target - volume) * EASE;
        this.pitch = 0.9f + 0.2f * load;

        // Shut down only once the turret has stopped and the fade has reached near silence.
        if (target == 0f && volume < 0.01f) {
            shutDown();
        }
    }

    private void shutDown() {
        this.volume = 0f;
        this.stop();
        // Removes the entry only if it still maps to this instance, so a newer loop for the same
        // turret is kept.
        LIVE.remove(turret.getId(), this);
    }
}
