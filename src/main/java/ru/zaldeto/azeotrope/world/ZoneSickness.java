package ru.zaldeto.azeotrope.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import ru.zaldeto.azeotrope.registry.AzEffects;

/**
 * Болезнь зоны: пока уровень радиации выше порога, игрок копит дозу и получает эффекты по ступени
 * фона; вне фона доза медленно спадает.
 */
public final class ZoneSickness {

    private static final String DOSE = "azeotrope_zone_dose";

    /** Доза, с которой начинается обморок. Обморок наступает и при здоровье не выше FAINT_HEALTH от максимума. */
    public static final int FAINT_DOSE = 12;
    public static final float FAINT_HEALTH = 0.6F;

    private static final int DOSE_MAX = 60;

    /** Длительность эффектов в тиках. */
    private static final int HOLD = 120;

    private ZoneSickness() {
    }

    /** Насколько крепко бьёт — в делениях шкалы. */
    public static int tier(int level) {
        // Example: 2499 gives 1, 2500 gives 2, below 1000 gives 0.
        if (level >= 4000) {
            return 3;
        }
        if (level >= 2500) {
            return 2;
        }
        if (level >= 1000) {
            return 1;
        }
        return 0;
    }

    /** Набирает или сбрасывает дозу за один такт и накладывает эффекты. */
    public static void tick(ServerPlayer player, int radiation) {
        // In these modes the dose neither grows nor decays.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        int tier = tier(radiation);
        int dose = player.getPersistentData().getInt(DOSE);

        // From the cap of 60 it takes 30 calls to reach zero.
        if (tier == 0) {
            if (dose > 0) {
                // Вне фона доза спадает на 2 за такт.
                player.getPersistentData().putInt(DOSE, Math.max(0, dose - 2));
            }
            return;
        }

        // Gain per call equals the tier, capped at 60; at tier 3, FAINT_DOSE 12 is reached after
        // four calls.
        dose = Math.min(DOSE_MAX, dose + tier);
        player.getPersistentData().putInt(DOSE, dose);

        // Low health alone is enough: with 20 max health, 12 or less faints at any dose.
        boolean faints = dose >= FAINT_DOSE || player.getHealth() <= player.getMaxHealth() * FAINT_HEALTH;

        // Applied on every call with a tier above zero, for 200 ticks rather than HOLD.
        player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 200, 0, true, false, true));
        // Уровень радиации следует ступени фона, при обмороке на одну выше, но не выше III.
        if (tier > 0) {
            // Tier 1 gives level 0, or 1 when fainting; tier 3 when fainting still gives 2.
            player.addEffect(new MobEffectInstance(AzEffects.RADIATION, HOLD, Math.min(2, tier - 1 + (faints ? 1 : 0)),
                    true, false, true));
        }
        if (tier >= 2) {
            // Tier 2 gives weakness level 0, tier 3 gives level 1.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, HOLD, tier - 2, true, false, true));
        }
        if (faints) {
            player.addEffect(new MobEffectInstance(AzEffects.UNCONSCIOUS, HOLD, 0, true, false, true));
        }
    }

    public static int dose(ServerPlayer player) {
        return player.getPersistentData().getInt(DOSE);
    }
}
