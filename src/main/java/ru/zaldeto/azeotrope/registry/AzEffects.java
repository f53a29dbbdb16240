package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.effect.BlightEffect;
import ru.zaldeto.azeotrope.effect.RadiationEffect;

/** Эффекты мода. */
public final class AzEffects {
    /**
     * Effects exist only once this register is attached to the mod event bus, and each modifier
     * below uses its own id.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "azeotrope");

    /** Блайт. */
    public static final DeferredHolder<MobEffect, BlightEffect> BLIGHT
            = EFFECTS.register("blight", BlightEffect::new);

    /** Иммунитет. Сам по себе никаких модификаторов не даёт. */
    public static final DeferredHolder<MobEffect, MobEffect> IMMUNITY
            = EFFECTS.register("immunity", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x4FD8A0) {});

    /** Сосредоточенность: чуть быстрее удары и дальше досягаемость. */
    public static final DeferredHolder<MobEffect, MobEffect> FOCUS
            = EFFECTS.register("focus", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x2E6E9E) {}
            .addAttributeModifier(Attributes.ATTACK_SPEED,
                    Azeotrope.id("effect_focus_speed"), 0.2D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(Attributes.ENTITY_INTERACTION_RANGE,
                    Azeotrope.id("effect_focus_reach"), 0.5D, AttributeModifier.Operation.ADD_VALUE));

    /** Иммуноген. */
    public static final DeferredHolder<MobEffect, MobEffect> IMMUNOGEN
            = EFFECTS.register("immunogen", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x5E8E3E) {});

    /** Ломка: отбирает четверть урона атаки. */
    public static final DeferredHolder<MobEffect, MobEffect> WITHDRAWAL
            = EFFECTS.register("withdrawal", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6A6A72) {}
            .addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    Azeotrope.id("effect_withdrawal_damage"), -0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /** Лучевая болезнь. */
    public static final DeferredHolder<MobEffect, RadiationEffect> RADIATION
            = EFFECTS.register("radiation", RadiationEffect::new);

    /** Беспамятство: замедляет движение. */
    public static final DeferredHolder<MobEffect, MobEffect> UNCONSCIOUS
            = EFFECTS.register("unconscious", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x1C1C22) {}
            .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    Azeotrope.id("effect_unconscious_slow"), -0.2D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    private AzEffects() {
    }
}
