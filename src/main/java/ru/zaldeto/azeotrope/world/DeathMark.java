package ru.zaldeto.azeotrope.world;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.DeathMarkPayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A mark at a dead player's death spot. On death the position and dimension are stored, and the mark
 * is synced to the player's client on login, on respawn and whenever it is cleared.
 *
 * <p>If the player dropped the tablet, those drops are tagged with the owner and a death serial. The
 * mark clears when such a drop of this death is picked up, or when the player walks to the death spot
 * and no tagged tablet of this death lies nearby.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class DeathMark {

    private static final String KEY = "azeotrope_death";
    // Tags put on this death's tablet drops.
    private static final String OWNER = "azeotrope_death_owner";
    private static final String SERIAL = "azeotrope_death_serial";
    /** Squared distance (4 blocks) at which walking to the death spot clears the mark. */
    private static final double REACHED_SQ = 16.0;

    private DeathMark() {}

    /** The player's PlayerPersisted compound, attached if it was missing. */
    private static CompoundTag root(Player player) {
        // Persisted under PlayerPersisted so the mark survives respawn; put back in case
        // getCompound returned a fresh empty tag.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        player.getPersistentData().put("PlayerPersisted", persisted);
        return persisted;
    }

    /** The player's death mark tag, or null when none is set. */
    private static CompoundTag mark(Player player) {
        CompoundTag root = root(player);
        return root.contains(KEY) ? root.getCompound(KEY) : null;
    }

    /** Removes the mark and syncs the client. */
    private static void clear(ServerPlayer player) {
        root(player).remove(KEY);
        send(player);
    }

    /** Sync the mark to one player's client (or the none-sentinel). */
    public static void send(ServerPlayer player) {
        CompoundTag m = mark(player);
        PacketDistributor.sendToPlayer(player, m == null
            ? DeathMarkPayload.NONE
            : new DeathMarkPayload(true, m.getString("dim"), m.getInt("x"), m.getInt("z")));
    }

    // Mark on every uncancelled player death.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // LOWEST priority and the cancel check make sure a death another handler cancelled leaves
        // no mark.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag m = new CompoundTag();
        m.putString("dim", player.level().dimension().location().toString());
        m.putInt("x", player.getBlockX());
        m.putInt("z", player.getBlockZ());
        // Death "serial" — lets a pickup tell an older death's drop from this death's (see onPickup).
        m.putLong("serial", player.level().getGameTime());
        // Reset here so a flag from an earlier death never carries over; onDrops sets it when a
        // tablet is dropped.
        m.putBoolean("tablet", false);
        root(player).put(KEY, m);
    }

    /** Tag the death's tablet drops with their owner and the death serial. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(LivingDropsEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag m = mark(player);
        // No mark means onDeath did not record this death, so drops stay untagged.
        if (m == null) {
            return;
        }
        boolean any = false;
        for (ItemEntity drop : event.getDrops()) {
            if (drop.getItem().is(AzItems.OSTWALD_TABLET.get())) {
                drop.getPersistentData().putUUID(OWNER, player.getUUID());
                drop.getPersistentData().putLong(SERIAL, m.getLong("serial"));
                any = true;
            }
        }
        m.putBoolean("tablet", any);
    }

    /**
     * Picking up a tagged tablet clears its owner's mark only when the drop carries the serial of the
     * owner's current mark; a drop from an older death leaves the mark in place.
     */
    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post event) {
        CompoundTag data = event.getItemEntity().getPersistentData();
        // Only tagged drops count, and only on the server.
        if (!data.hasUUID(OWNER) || event.getPlayer().level().isClientSide()) {
            return;
        }
        if (event.getPlayer().getServer() == null) {
            return;
        }
        // An offline owner is skipped, so picking up their tablet then leaves the mark in place.
        ServerPlayer owner = event.getPlayer().getServer().getPlayerList().getPlayer(data.getUUID(OWNER));
        if (owner == null) {
            return;
        }
        CompoundTag m = mark(owner);
        if (m != null && m.getLong("serial") == data.getLong(SERIAL)) {
            clear(owner);
        }
    }

    /**
     * Once a second, clears the mark when the player is within 4 blocks of it in the same dimension,
     * unless a tablet dropped on this death still lies nearby.
     */
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Runs once a second (every 20 ticks) and not while dead, so the mark cannot clear at the
        // moment of death.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0
            || !player.isAlive()) {
            return;
        }
        CompoundTag m = mark(player);
        if (m == null || !m.getString("dim").equals(player.level().dimension().location().toString())) {
            return;
        }
        double dx = m.getInt("x") + 0.5 - player.getX();
        double dz = m.getInt("z") + 0.5 - player.getZ();
        if (dx * dx + dz * dz > REACHED_SQ) {
            return;
        }
        // If the tablet was dropped, reaching the spot alone is not enough while that tablet still
        // lies there.
        if (m.getBoolean("tablet")) {
            long serial = m.getLong("serial");
            UUID me = player.getUUID();
            // Searches 12 blocks sideways and 64 vertically so a tablet that fell or floated away
            // is still found.
            boolean lying = !player.level().getEntitiesOfClass(ItemEntity.class,
                player.getBoundingBox().inflate(12, 64, 12),
                e -> e.getPersistentData().hasUUID(OWNER)
                    && me.equals(e.getPersistentData().getUUID(OWNER))
                    && e.getPersistentData().getLong(SERIAL) == serial).isEmpty();
            if (lying) {
                return;
            }
        }
        // Reached with no matching tablet nearby, for example after it despawned or was picked up
        // by someone else.
        clear(player);
    }

    /** Re-sync the mark on login. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player);
        }
    }

    /** Re-sync the mark after respawn. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player);
        }
    }
}
