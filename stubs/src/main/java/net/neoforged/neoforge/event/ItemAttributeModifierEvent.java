// Stand-in for NeoForge's ItemAttributeModifierEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

// Posted when a stack's attribute modifiers are computed: starts from the item's own modifiers, listeners
// add or replace entries, the poster applies getModifiers().
public class ItemAttributeModifierEvent extends Event {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    private final ItemStack stack;
    private final List<Entry> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) {
        this.stack = stack;
        this.modifiers = new ArrayList<>(defaults);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public List<Entry> getModifiers() {
        return List.copyOf(modifiers);
    }

    // Adds the modifier unless one with the same id already sits on that attribute.
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (Entry e : modifiers) {
            if (e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id())) {
                return false;
            }
        }
        modifiers.add(new Entry(attribute, modifier, slot));
        return true;
    }

    // Adds the modifier, first removing any with the same id on that attribute.
    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        modifiers.removeIf(e -> e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id()));
        modifiers.add(new Entry(attribute, modifier, slot));
    }
}
