/*
 * After each server level tick, every INTERVAL ticks, replays the Pharma state of every player in
 * that level and turns it into short mob effects. For each player it decays tolerance and streaks,
 * clears expired doses, converts each remaining dose's strength into buffs or rebound debuffs,
 * then runs daily rest healing, organ penalties and withdrawal. Effects are given for LEASE ticks,
 * longer than the interval, so they stay on between runs and lapse soon after nothing renews them.
 */
package ru.zaldeto.azeotrope.world;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.chem.Preparation;
import ru.zaldeto.azeotrope.registry.AzEffects;

/**
 * Раз в секунду проигрывает картину всех доз каждого игрока и заново
 * выдаёт результат — короткие временные эффекты, которые сами
 * гаснут, когда что-то перестаёт их поддерживать.
 */

@EventBusSubscriber(modid = "azeotrope")
public final class PharmaTicker {

    /** Тактов в коротких эффектах — чтобы гаснуть, а не копиться навсегда. */
    private static final int LEASE = 45;
    /**
     * 24000 is a multiple of this interval, which lets Pharma.rest hit its once-a-day tick.
     */
    private static final int INTERVAL = 20;

    private PharmaTicker() {
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client-side levels are skipped.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        if (now % INTERVAL != 0) {
            return;
        }
        // Only players in the level being ticked are handled, so each player is processed by the
        // level they are in.
        for (ServerPlayer player : level.players()) {
            tickPlayer(player, now);
        }
    }

    private static void tickPlayer(ServerPlayer player, long now) {
        Pharma pharma = Pharma.of(player);
        // Players with an empty tag are skipped entirely, including rest and penalties.
        if (pharma.untouched()) {
            return;
        }
        // Decay runs first, so this pass's effects use the tolerance after decay.
        pharma.decayTolerance(now);
        pharma.decayStreak(now);

        for (Preparation preparation : Preparation.values()) {
            if (!pharma.hasDose(preparation)) {
                continue;
            }
            // Expiry is checked before strength, so a dose past its rebound end gives nothing and
            // is removed.
            if (pharma.expired(preparation, now)) {
                pharma.clearDose(preparation);
                continue;
            }
            float value = pharma.effect(preparation, now);
            // Values within ±0.02 of zero are ignored, so faint tails of the curve give no effect.
            if (value > 0.02f) {
                apply(player, preparation, value);
            } else if (value < -0.02f) {
                rebound(player, -value);
            }
        }
        // Rest runs after the dose loop, so doses cleared on this pass already count as gone.
        pharma.rest(now);
        organPenalties(player, pharma);

        if (pharma.withdrawing(now)) {
            withdrawal(player);
        }
    }

    private static int level(float value, float scale) {
        // Maps strength to an amplifier from 0 to 2: 0.6 at scale 3 gives round(1.8) - 1 = 1,
        // while 0.1 gives round(0.3) - 1 = -1, which is clamped to 0.
        return Math.max(0, Math.min(2, Math.round(value * scale) - 1));
    }

    private static void apply(ServerPlayer player, Preparation preparation, float value) {
        switch (preparation) {
            case STHENIC -> {
                give(player, MobEffects.DAMAGE_BOOST, level(value, 3));
                give(player, MobEffects.DIG_SPEED, level(value, 3));
            }
            case FOCUS -> {
                give(player, AzEffects.FOCUS, level(value, 3));
                player.removeEffect(MobEffects.CONFUSION);
            }
            case HAEMO -> {
                give(player, MobEffects.REGENERATION, level(value, 2));
                give(player, MobEffects.HEALTH_BOOST, level(value, 3));
            }
            case THERMOREG -> {
                give(player, MobEffects.FIRE_RESISTANCE, 0);
                // Clearing frozen ticks removes any freezing on each run while the dose is
                // positive.
                player.setTicksFrozen(0);
            }
            case IMMUNOGEN -> give(player, AzEffects.IMMUNOGEN, level(value, 2));
            // A positive chelating dose removes BLIGHT on every run.
            case CHELATE -> player.removeEffect(AzEffects.BLIGHT);
            case APEX -> {
                give(player, MobEffects.DAMAGE_BOOST, level(value, 4));
                give(player, MobEffects.DIG_SPEED, level(value, 4));
                give(player, MobEffects.REGENERATION, level(value, 3));
                give(player, MobEffects.HEALTH_BOOST, level(value, 4));
                give(player, MobEffects.FIRE_RESISTANCE, 0);
                give(player, AzEffects.FOCUS, level(value, 4));
                give(player, AzEffects.IMMUNOGEN, level(value, 3));
                player.setTicksFrozen(0);
            }
            default -> {
            }
        }
    }

    private static void rebound(ServerPlayer player, float value) {
        give(player, MobEffects.MOVEMENT_SLOWDOWN, level(value, 2));
        give(player, MobEffects.WEAKNESS, level(value, 2));
        // Hunger is added only for strong rebounds, above 0.6.
        if (value > 0.6f) {
            give(player, MobEffects.HUNGER, 0);
        }
    }

    /**
     * Поражённые органы — не только строки в чате, а реальные потери: слабость,
     * спутанность, голод.
     */
    private static void organPenalties(ServerPlayer player, Pharma pharma) {
        int heart = pharma.organ(Organ.HEART);
        if (heart < 50) {
            // Below 50 the heart gives weakness; below 25 it is one level higher.
            give(player, MobEffects.WEAKNESS, heart < 25 ? 1 : 0);
        }
        int cns = pharma.organ(Organ.CNS);
        // A roll of one in six per run adds nausea, given directly for 60 ticks, or 120 below 25,
        // without the LEASE duration.
        if (cns < 50 && player.getRandom().nextInt(6) == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION,
                    cns < 25 ? 120 : 60, 0, true, false));
        }
        int kidney = pharma.organ(Organ.KIDNEY);
        if (kidney < 30) {
            give(player, MobEffects.HUNGER, 0);
        }
    }

    private static void withdrawal(ServerPlayer player) {
        give(player, AzEffects.WITHDRAWAL, 0);
        give(player, MobEffects.MOVEMENT_SLOWDOWN, 0);
        give(player, MobEffects.DIG_SLOWDOWN, 0);
    }

    private static void give(ServerPlayer player, Holder<MobEffect> effect, int amplifier) {
        // Negative amplifiers are skipped and no effect is given.
        if (amplifier < 0) {
            return;
        }
        // Ambient, with no particles but with the icon shown; each run renews the LEASE duration.
        player.addEffect(new MobEffectInstance(effect, LEASE, amplifier, true, false, true));
    }
}
