package ru.zaldeto.azeotrope.world;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * Карбоновый костюм гасит урон, расходуя заряд своих частей.
 *
 * Обработка удара зависит от источника:
 *  • обычный урон        — делится по долям частей, каждая часть тратит свой заряд;
 *  • ягодный куст        — не ранит, если на ногах и ступнях карбоновые части;
 *  • падение             — гасят только ботинки;
 *  • урон в обход брони и пробивающий карбон — костюм не гасит.
 *
 * Раз в INTERVAL тиков шлем с включённым ночным видением тратит заряд и продлевает эффект.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class CarbonSuit {

    /** Столько заряда стоит одно очко урона. */
    public static final int COST = 400;
    /** Период обработки костюма, тиков. */
    private static final int INTERVAL = 20;

    /** Расход заряда ночного видения за тик. */
    public static final int NIGHT_DRAIN = 1;

    /** Доля урона, которую принимает на себя каждая часть костюма. */
    private static float share(EquipmentSlot part) {
        // The shares add up to 1.0, so a full set of carbon parts spreads the whole hit across its
        // four pieces. Any other slot gets a zero share.
        return switch (part) {
            case HEAD -> 0.2F;
            case CHEST -> 0.35F;
            case LEGS -> 0.3F;
            case FEET -> 0.15F;
            default -> 0F;
        };
    }

    /** Длительность выдаваемого ночного видения, тиков: чуть больше периода обработки. */
    private static final int NIGHT_LEASE = 260;

    private static final EquipmentSlot[] ARMOUR =
            {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Charge is spent only on the server, so the client never changes the armour data on its
        // own.
        if (victim.level().isClientSide) return;
        float incoming = event.getAmount();
        if (incoming <= 0) return;

        // Ягодный куст не ранит, если на ногах и ступнях карбоновые части.
        if (event.getSource().is(DamageTypes.SWEET_BERRY_BUSH)
                && victim.getItemBySlot(EquipmentSlot.LEGS).getItem() instanceof CarbonArmorItem
                && victim.getItemBySlot(EquipmentSlot.FEET).getItem() instanceof CarbonArmorItem) {
            // The hit is cancelled outright and no charge is spent. Both leg and foot slots must
            // hold carbon parts.
            event.setCanceled(true);
            
            return;
        }
        // Падение гасят только ботинки, тратя свой заряд.
        if (event.getSource().is(DamageTypeTags.IS_FALL)) {
            ItemStack boots = victim.getItemBySlot(EquipmentSlot.FEET);
            if (boots.getItem() instanceof CarbonArmorItem soles) {
                // The boots are asked for the full cost of the hit. For example, 2.5 damage asks
                // for ceil(2.5 × 400) = 1000 charge; if only 600 is paid, 2.5 − 1.5 = 1.0 damage
                // still lands.
                int paid = soles.spend(boots, Mth.ceil(incoming * COST));
                float cushioned = incoming - paid / (float) COST;
                // The alarm fires only when the boots actually paid something and are now empty,
                // so boots that were already flat stay silent.
                if (CarbonArmorItem.charge(boots) == 0 && paid > 0) alarm(victim);
                // Заряда хватило на весь урон — удар отменяется.
                if (cushioned <= 0) event.setCanceled(true);
                else event.setAmount(cushioned);
            }
            // Остальные части в падении не участвуют.
            return;
        }
        // Урон в обход брони костюм не гасит.
        if (event.getSource().is(DamageTypeTags.BYPASSES_ARMOR)) return;
        // Урон, пробивающий карбон, — тоже.
        if (event.getSource().is(AzDamage.PIERCES_CARBON)) return;

        // Each carbon part pays its own share from its own charge. Parts that are missing or
        // drained simply absorb less, and the rest of the hit passes through.
        float absorbed = 0;
        boolean flat = false;
        for (EquipmentSlot part : ARMOUR) {
            ItemStack stack = victim.getItemBySlot(part);
            if (!(stack.getItem() instanceof CarbonArmorItem armour)) continue;
            // For example, 5 damage on the chestplate asks for about 5 × 0.35 × 400 = 700 charge,
            // rounded up.
            int want = Mth.ceil(incoming * share(part) * COST);
            int before = CarbonArmorItem.charge(stack);
            int paid = armour.spend(stack, want);
            if (paid > 0) absorbed += paid / (float) COST;
            // Заряд кончился именно на этом ударе.
            if (before > 0 && CarbonArmorItem.charge(stack) == 0) flat = true;
        }
        if (flat) alarm(victim);

        // The amount is left untouched if nothing was absorbed. Rounding each share up can make
        // absorbed exceed incoming, so the result is clamped at 0.
        if (absorbed > 0) event.setAmount(Math.max(0, incoming - absorbed));
    }

    /** Заряд кончился — звук и сообщение игроку. */
    private static void alarm(LivingEntity victim) {
        if (!(victim instanceof ServerPlayer player)) return;
        player.playNotifySound(AzSounds.BATTERY_LOW.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        player.displayClientMessage(
                Component.translatable("azeotrope.carbon.flat").withStyle(ChatFormatting.RED), true);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Only server levels are processed, so the client never runs the sweep or touches the
        // effects.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // CarbonJet.sweep вызывается каждый тик, игроки — раз в INTERVAL тиков.
        CarbonJet.sweep(level);
        if (level.getGameTime() % INTERVAL != 0) return;
        for (ServerPlayer player : level.players()) tick(player);
    }

    private static void tick(ServerPlayer player) {
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (head.getItem() instanceof CarbonArmorItem helm
                && CarbonArmorItem.nightMode(head)) {
            // The helmet pays for the whole interval at once: NIGHT_DRAIN × INTERVAL = 20 charge
            // every 20 ticks.
            int paid = helm.spend(head, NIGHT_DRAIN * INTERVAL);
            // A payment of zero means the helmet is empty. Night mode is switched off so the
            // helmet stops trying to spend every interval.
            if (paid <= 0) {
                // Заряд кончился — режим выключается.
                head.set(AzDataComponents.NIGHT_MODE.get(), false);
                player.level().playSound(null, player.blockPosition(),
                        AzSounds.NIGHT_VISION_OFF.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
                player.displayClientMessage(Component.translatable("azeotrope.carbon.night_empty")
                        .withStyle(ChatFormatting.GRAY), true);
                fade(player);
                return;
            }
            // Each lease lasts longer than INTERVAL, so the effect is renewed before it runs out
            // and does not flicker.
            lease(player);
            return;
        }
        // With no carbon helmet, or with night mode off, the leased effect is removed.
        fade(player);
    }

    /** Выдаёт скрытое ночное видение на NIGHT_LEASE тиков. */
    private static void lease(ServerPlayer player) {
        // The effect is ambient and shows no particles and no icon.
        player.addEffect(new MobEffectInstance(
                MobEffects.NIGHT_VISION, NIGHT_LEASE, 0, true, false, false));
    }

    /**
     * Снимает ночное видение, если оставшаяся длительность не больше выдаваемой костюмом.
     * Более длинный эффект из других источников остаётся.
     */
    private static void fade(ServerPlayer player) {
        MobEffectInstance lease = player.getEffect(MobEffects.NIGHT_VISION);
        // Only an effect no longer than one lease is treated as the suit's own. A longer night
        // vision from another source is kept.
        if (lease != null && lease.getDuration() <= NIGHT_LEASE) {
            player.removeEffect(MobEffects.NIGHT_VISION);
        }
    }

    /**
     * action == 1 переключает ранец нагрудника, иначе — ночное видение шлема.
     */
    public static void toggle(ServerPlayer player, int action) {
        if (action == 1) {
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            // The jetpack can only be toggled on a carbon chestplate. Any other piece is ignored
            // without a message.
            if (!(chest.getItem() instanceof CarbonArmorItem plate)
                    || plate.getType() != ArmorItem.Type.CHESTPLATE) return;
            boolean on = CarbonArmorItem.toggleJet(chest);
            player.playNotifySound(SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS,
                    0.4F, on ? 1.4F : 0.9F);
            player.displayClientMessage(
                    Component.translatable(on ? "azeotrope.carbon.jet_on" : "azeotrope.carbon.jet_off")
                            .withStyle(on ? ChatFormatting.AQUA : ChatFormatting.GRAY), true);
            return;
        }

        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!(head.getItem() instanceof CarbonArmorItem helm)
                || helm.getType() != ArmorItem.Type.HELMET) return;

        boolean on = !CarbonArmorItem.nightMode(head);
        // Turning night mode on needs some charge. Turning it off is always allowed.
        if (on && CarbonArmorItem.charge(head) <= 0) {
            player.displayClientMessage(Component.translatable("azeotrope.carbon.night_empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        head.set(AzDataComponents.NIGHT_MODE.get(), on);
        player.level().playSound(null, player.blockPosition(),
                (on ? AzSounds.NIGHT_VISION_ON : AzSounds.NIGHT_VISION_OFF).get(),
                SoundSource.PLAYERS, 0.6F, 1.0F);
        player.displayClientMessage(
                Component.translatable(on ? "azeotrope.carbon.night_on" : "azeotrope.carbon.night_off")
                        .withStyle(on ? ChatFormatting.AQUA : ChatFormatting.GRAY), true);
    }

    private CarbonSuit() {
    }
}
