// Stand-in for Minecraft's MobEffect: only the members that azeotrope calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final List<Template> modifiers = new ArrayList<>();

    /** One attribute modifier the effect applies, scaled by (amplifier + 1). */
    private record Template(Holder<Attribute> attribute, ResourceLocation id, double amount,
                            AttributeModifier.Operation operation) {
    }

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
                                          AttributeModifier.Operation operation) {
        modifiers.add(new Template(attribute, id, amount, operation));
        return this;
    }

    /** Whether applyEffectTick runs this tick, given the remaining duration. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** Acts on the entity; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        for (Template t : modifiers) {
            AttributeInstance instance = attributes.getInstance(t.attribute());
            if (instance != null) {
                instance.removeModifier(t.id());
                // The modifier is added as transient; Minecraft's MobEffect adds it as permanent.
                instance.addTransientModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
            }
        }
    }

    public void removeAttributeModifiers(AttributeMap attributes) {
        for (Template t : modifiers) {
            AttributeInstance instance = attributes.getInstance(t.attribute());
            if (instance != null) {
                instance.removeModifier(t.id());
            }
        }
    }

    public String getDescriptionId() {
        // Unlike Minecraft, a "/" in the path is not turned into ".", and an unregistered effect
        // gives "effect.unregistered" instead of "effect.unregistered_sadface".
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }
}
