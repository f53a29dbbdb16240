/*
 * Registers the mod's armor materials under the azeotrope namespace. Each material pairs a
 * per-slot defense map with enchantability, an equip sound, a repair ingredient, one texture layer
 * named after the material, toughness and knockback resistance. Repair ingredients are wrapped in
 * suppliers, so the items are looked up when repair is checked rather than when this class loads.
 * Three helper methods build the defense maps, and the hazmat suit and gas mask share one of them.
 */
package ru.zaldeto.azeotrope.registry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;

/** Материалы брони. */
public final class AzArmorMaterials {
    /**
     * The holders below resolve only after this register has been attached to the mod event bus.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS
            = DeferredRegister.create(Registries.ARMOR_MATERIAL, "azeotrope");

    /** Защитный комбинезон; чинится гашёной известью. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> HAZMAT
            = ARMOR_MATERIALS.register("hazmat", () -> new ArmorMaterial(
            defense(),
            9,
            SoundEvents.ARMOR_EQUIP_LEATHER,
            () -> Ingredient.of(AzItems.SLAKED_LIME.get()),
            List.of(new ArmorMaterial.Layer(Azeotrope.id("hazmat"))),
            0.0F,
            0.0F));

    /** Противогаз; чинится стальным слитком. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> GAS_MASK
            = ARMOR_MATERIALS.register("gas_mask", () -> new ArmorMaterial(
            defense(),
            9,
            SoundEvents.ARMOR_EQUIP_IRON,
            () -> Ingredient.of(AzItems.STEEL_INGOT.get()),
            List.of(new ArmorMaterial.Layer(Azeotrope.id("gas_mask"))),
            0.0F,
            0.0F));

    /** Тяжёлый боевой костюм; чинится композитной пластиной. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> OLDWORLD
            = ARMOR_MATERIALS.register("oldworld", () -> new ArmorMaterial(
            combatDefense(),
            15,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            () -> Ingredient.of(AzItems.COMPOSITE_PLATE.get()),
            List.of(new ArmorMaterial.Layer(Azeotrope.id("oldworld"))),
            3.0F,
            0.1F));

    /** Карбоновая броня: защиты не даёт, чинится углеродом. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> CARBON
            = ARMOR_MATERIALS.register("carbon", () -> new ArmorMaterial(
            noDefense(),
            12,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            () -> Ingredient.of(AzItems.CARBON.get()),
            List.of(new ArmorMaterial.Layer(Azeotrope.id("carbon"))),
            0.0F,
            0.0F));

    /**
     * Used by the hazmat suit and the gas mask. It gives 2, 4, 3 and 2 from helmet to boots, 11
     * for a full set, and 4 for the BODY slot. Each call builds a fresh EnumMap.
     */
    private static Map<ArmorItem.Type, Integer> defense() {
        EnumMap<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.HELMET, 2);
        map.put(ArmorItem.Type.CHESTPLATE, 4);
        map.put(ArmorItem.Type.LEGGINGS, 3);
        map.put(ArmorItem.Type.BOOTS, 2);
        map.put(ArmorItem.Type.BODY, 4);
        return map;
    }

    /**
     * Loops over every ArmorItem.Type, so the carbon armor gets an explicit 0 for each slot, BODY
     * included.
     */
    private static Map<ArmorItem.Type, Integer> noDefense() {
        EnumMap<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            map.put(type, 0);
        }
        return map;
    }

    /** Защита боевой брони. */
    private static Map<ArmorItem.Type, Integer> combatDefense() {
        // Used by the oldworld suit, the only material here with toughness (3.0) and knockback
        // resistance (0.1). A full set gives 3 + 8 + 6 + 3 = 20, and the BODY slot gets 11.
        EnumMap<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.HELMET, 3);
        map.put(ArmorItem.Type.CHESTPLATE, 8);
        map.put(ArmorItem.Type.LEGGINGS, 6);
        map.put(ArmorItem.Type.BOOTS, 3);
        map.put(ArmorItem.Type.BODY, 11);
        return map;
    }

    private AzArmorMaterials() {
    }
}
