/*
 * On each client level tick, starts a looping sound for every player in the shown level who is
 * using a vortex cannon and has no sound playing yet. Sounds are kept in a map keyed by player
 * UUID, one per player at most. Each sound moves to its shooter every tick. Once the shooter dies
 * or stops using the cannon, the sound stops itself and removes its map entry, so the next use
 * starts a new one.
 */
package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.item.VortexCannonItem;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * Firing sound for the vortex cannon.
 *
 * <p>While a player is using the cannon, a looping sound follows them; it stops
 * once they stop using it or are no longer alive.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class CannonFire {

    /** Volume of the loop. */
    private static final float LOUD = 0.9F;

    private static final Map<UUID, Voice> voices = new HashMap<>();

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Level tick events also fire for server levels; only the client side drives sounds.
        if (!event.getLevel().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        // Ticks for any level other than the one the client shows are ignored, so the player list
        // is walked once per tick of that level.
        if (mc.player == null || mc.level == null || mc.level != event.getLevel()) return;
        followShooters(mc);
    }

    private static void followShooters(Minecraft mc) {
        for (Player player : mc.level.players()) {
            Voice existing = voices.get(player.getUUID());
            // A new sound starts only when the player is firing and has no entry, or the entry is
            // no longer active in the sound manager; a sound that is still playing is left alone.
            if (!firing(player) || (existing != null && mc.getSoundManager().isActive(existing))) continue;
            Voice voice = new Voice(player);
            voices.put(player.getUUID(), voice);
            mc.getSoundManager().play(voice);
        }
    }

    /** Whether the player is currently using a vortex cannon. */
    private static boolean firing(Player player) {
        if (!player.isUsingItem()) return false;
        ItemStack stack = player.getUseItem();
        return stack.getItem() instanceof VortexCannonItem;
    }

    private static final class Voice extends AbstractTickableSoundInstance {

        private final Player shooter;

        private Voice(Player shooter) {
            super(AzSounds.VORTEX_CANNON.get(), SoundSource.PLAYERS,
                SoundInstance.createUnseededRandom());
            this.shooter = shooter;
            this.looping = true;
            this.delay = 0;
            this.volume = LOUD;
            // Each sound gets a pitch in [0.96, 1.04), so several shooters do not sound identical.
            this.pitch = 0.96F + shooter.getRandom().nextFloat() * 0.08F;
            // Position is set at once so the sound starts at the shooter before its first tick.
            this.x = shooter.getX();
            this.y = shooter.getY();
            this.z = shooter.getZ();
        }

        @Override
        public void tick() {
            if (!shooter.isAlive() || !firing(shooter)) {
                stop();
                // Dropping the entry lets followShooters start a fresh sound on the next use.
                voices.remove(shooter.getUUID());
                return;
            }
            this.x = shooter.getX();
            this.y = shooter.getY();
            this.z = shooter.getZ();
        }
    }

    private CannonFire() {}
}
