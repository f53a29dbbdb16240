/*
 * Registers the contamination protection attribute as a percentage with default 0, limited to
 * 0..1, and marked syncable so its value is sent to clients.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.common.PercentageAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Атрибуты мода. */
public final class AzAttributes {
    /**
     * The holder below resolves only after this register has been attached to the mod event bus.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES
            = DeferredRegister.create(Registries.ATTRIBUTE, "azeotrope");

    /** Доля защиты от заражения, {@code 0..1}. */
    public static final DeferredHolder<Attribute, Attribute> CONTAMINATION_PROTECTION
            = ATTRIBUTES.register("contamination_protection", () -> new PercentageAttribute(
            "attribute.azeotrope.contamination_protection", 0.0, 0.0, 1.0).setSyncable(true));

    private AzAttributes() {
    }
}
