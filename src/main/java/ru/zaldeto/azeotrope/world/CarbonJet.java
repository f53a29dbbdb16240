package ru.zaldeto.azeotrope.world;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.network.JetStatePayload;

/**
 * Реактивный ранец карбоновой кирасы. Подъёмная сила линейно тает
 * от {@link #FADE_FROM} до {@link #FADE_TO}.
 */
public final class CarbonJet {

    public static final double THRUST = 0.19;

    public static final double MAX_RISE = 0.62;

    /** С этой высоты тяга начинает слабеть. */
    public static final double FADE_FROM = 160;

    /** На этой высоте тяги нет совсем. */
    public static final double FADE_TO = 250;

    /** Сколько заряда стоит один толчок. */
    public static final int DRAIN = 80;

    /** Доля тяги на высоте {@code y}: от 1 до 0. */
    public static double lift(double y) {
        if (y <= FADE_FROM) return 1;
        if (y >= FADE_TO) return 0;
        // A linear fade: y = 205 gives 1 − 45/90 = 0.5.
        return 1 - (y - FADE_FROM) / (FADE_TO - FADE_FROM);
    }

    /** Надета кираса с включённым ранцем и зарядом хотя бы на один толчок. */
    public static boolean ready(LivingEntity wearer) {
        ItemStack chest = wearer.getItemBySlot(EquipmentSlot.CHEST);
        return chest.getItem() instanceof CarbonArmorItem armour
                && armour.getType() == ArmorItem.Type.CHESTPLATE
                && CarbonArmorItem.jetOn(chest)
                && CarbonArmorItem.charge(chest) >= DRAIN;
    }

    /** Списывает заряд за толчок; возвращает, хватило ли его. */
    public static boolean burn(ServerPlayer player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof CarbonArmorItem armour)
                || armour.getType() != ArmorItem.Type.CHESTPLATE) return false;
        // Counts as paid only if spend reports at least DRAIN; a partial charge spent on a thrust
        // that is refused is not given back.
        boolean paid = armour.spend(chest, DRAIN) >= DRAIN;
        if (paid) {
            heard(player);
        }
        return paid;
    }

    /** Кто сейчас летит и в каком тике был последний толчок. */
    private static final Map<UUID, Long> FLYING = new ConcurrentHashMap<>();

    /** Сколько тиков без толчка ещё считается полётом. */
    private static final long GRACE = 3L;

    /** Период повторного оповещения, в тиках. */
    private static final long HEARTBEAT = 100L;

    private static void heard(ServerPlayer player) {
        long now = player.level().getGameTime();
        // put returns the previous thrust tick, and null means the flight has just started.
        Long since = FLYING.put(player.getUUID(), now);

        // Оповещаем о начале полёта и время от времени повторяем.
        if (since == null || now % HEARTBEAT == 0) announce(player, true);
    }

    /** Снимает с учёта тех, кто перестал лететь, и оповещает об этом. */
    public static void sweep(ServerLevel level) {
        long now = level.getGameTime();
        FLYING.entrySet().removeIf(e -> {
            // After its last thrust a player counts as flying for up to 3 more ticks.
            if (now - e.getValue() <= GRACE) return false;

            ServerPlayer who = level.getServer().getPlayerList().getPlayer(e.getKey());
            // If the player has left, nobody is told, but the entry is still removed.
            if (who != null) announce(who, false);
            return true;
        });
    }

    private static void announce(ServerPlayer player, boolean on) {
        PacketDistributor.sendToPlayersTrackingEntity(player,
                new JetStatePayload(player.getId(), on));
    }

    private CarbonJet() {}
}
