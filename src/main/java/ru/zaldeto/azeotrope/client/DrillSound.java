package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import ru.zaldeto.azeotrope.item.DrillItem;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * Loops {@code azeotrope:drill} while a player mines with a charged drill.
 *
 * <p>The local player keeps the loop alive while breaking a block; other
 * players within {@link #RANGE} keep it alive while swinging. Without a
 * refresh the loop fades out after {@link #LEASE} ticks and stops itself.
 * The sound follows the player it belongs to.</p>
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class DrillSound extends AbstractTickableSoundInstance {

    /** Live loop per player id, so a refresh reuses the running loop instead of doubling up. */
    private static final Map<Integer, DrillSound> LIVE = new HashMap<>();

    /**
     * Target volume of a refreshed loop; each tick the volume closes EASE of the remaining gap, so
     * from 0 it reaches about 0.49 after two ticks.
     */
    private static final float LOUD = 0.7F;
    private static final float EASE = 0.3F;

    /** Ticks without a refresh before the loop starts fading out. */
    private static final int LEASE = 5;

    /** Other players' drills are only heard within this distance. */
    private static final double RANGE = 32.0D;

    private final Player owner;
    private float target = LOUD;
    private int lease = LEASE;

    /**
     * Starts silent at the player's position; tick() raises the volume toward LOUD while the lease
     * holds.
     */
    private DrillSound(Player owner) {
        super(AzSounds.DRILL.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.owner = owner;
        this.looping = true;
        this.delay = 0;
        this.volume = 0.0F;
        this.pitch = 1.0F;
        this.follow();
    }

    @Override
    public boolean canStartSilent() {
        // The loop starts at zero volume and fades in.
        return true;
    }

    private static boolean powered(ItemStack stack) {
        return stack.getItem() instanceof DrillItem drill && drill.chargeOf(stack) > 0;
    }

    /** Refreshes the player's running loop, or starts a new one if none is playing. */
    private static void keep(Player player) {
        // A stopped loop is left in the map until replaced, so a stopped entry counts as absent
        // and a new loop is started.
        DrillSound live = LIVE.get(player.getId());
        if (live != null && !live.isStopped()) {
            // Refreshing also lifts a fading loop back to full, since target may already have
            // dropped to zero.
            live.target = LOUD;
            live.lease = LEASE;
            return;
        }
        DrillSound fresh = new DrillSound(player);
        // Overwrites any stopped loop for this id; shutDown only removes the entry if it is still
        // the same instance.
        LIVE.put(player.getId(), fresh);
        Minecraft.getInstance().getSoundManager().play(fresh);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // No sounds are started or refreshed with no world, no local player, or while paused.
        if (mc.level == null || mc.player == null || mc.isPaused()) {
            return;
        }
        // Our own drill follows the block-breaking state...
        if (mc.gameMode != null && mc.gameMode.isDestroying()
                && powered(mc.player.getMainHandItem())) {
            keep(mc.player);
        }
        // ...other players' by their swing, within range.
        for (Player other : mc.level.players()) {
            // Compares squared distances to avoid a square root; 32 blocks gives a bound of 1024.
            if (other == mc.player || !other.swinging
                    || other.distanceToSqr(mc.player) >= RANGE * RANGE) {
                continue;
            }
            if (powered(other.getMainHandItem())) {
                keep(other);
            }
        }
    }

    /** Stops and forgets every loop when leaving the world. */
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Stops each loop before clearing, so none keeps playing with no map entry to refresh or
        // end it.
        for (DrillSound sound : LIVE.values()) {
            sound.stop();
        }
        LIVE.clear();
    }

    private void follow() {
        this.x = owner.getX();
        // Plays about chest height rather than at the feet.
        this.y = owner.getY() + 1.2D;
        this.z = owner.getZ();
    }

    @Override
    public void tick() {
        if (Minecraft.getInstance().level == null || !owner.isAlive() || owner.isRemoved()) {
            shutDown();
            return;
        }
        // The lease counts down every tick and only a refresh resets it, so fading starts after
        // LEASE ticks with no refresh.
        if (lease > 0) {
            lease--;
        } else {
            target = 0.0F;
        }
        follow();
        volume += (target - volume) * EASE;
        // Easing only approaches zero, so a threshold is needed for the loop to ever end.
        if (target == 0.0F && volume < 0.01F) {
            shutDown();
        }
    }

    private void shutDown() {
        this.volume = 0.0F;
        this.stop();
        // Removes only if mapped to this instance, so a newer loop for the same player stays
        // tracked.
        LIVE.remove(owner.getId(), this);
    }
}
