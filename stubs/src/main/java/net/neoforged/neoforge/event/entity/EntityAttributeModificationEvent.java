// Stand-in for NeoForge's EntityAttributeModificationEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

// Mod-bus event: attributes added to existing entity types. The poster (DefaultAttributes.postEvents) reads
// additions() afterwards and adds each attribute, with its base value, to the type's supplier.
public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, Map<Holder<Attribute>, Double>> additions =
            new LinkedHashMap<>();

    // Adds the attribute with its default value.
    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        add(type, attribute, attribute.value().getDefaultValue());
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        additions.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(attribute, value);
    }

    public Map<EntityType<? extends LivingEntity>, Map<Holder<Attribute>, Double>> additions() {
        return additions;
    }
}
