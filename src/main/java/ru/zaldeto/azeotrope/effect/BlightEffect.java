/*
 * A harmful mob effect that damages its target on a period that shortens as the amplifier rises.
 * Subclasses pass their own colour and damage type through the protected constructor.
 */
package ru.zaldeto.azeotrope.effect;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

import ru.zaldeto.azeotrope.world.AzDamage;

public class BlightEffect extends MobEffect {

    public static final int COLOUR = 0x8A4FD8;

    private final ResourceKey<DamageType> damage;

    public BlightEffect() {
        this(COLOUR, AzDamage.CONTAMINATION);
    }

    protected BlightEffect(int colour, ResourceKey<DamageType> damage) {
        super(MobEffectCategory.HARMFUL, colour);
        this.damage = damage;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Amplifier 0 fires every 40 ticks, 1 every 20, and 2 or more every 15; e.g. amplifier 1
        // with 60 ticks left fires because 60 % 20 == 0.
        int period = amplifier >= 2 ? 15 : amplifier == 1 ? 20 : 40;
        return duration % period == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Damage is dealt only on the server; returning true keeps the effect applied.
        if (entity.level().isClientSide) return true;
        // Damage is 1 + amplifier, so amplifier 2 deals 3 per hit.
        entity.hurt(AzDamage.of(entity, damage), 1.0F + amplifier);
        return true;
    }
}
