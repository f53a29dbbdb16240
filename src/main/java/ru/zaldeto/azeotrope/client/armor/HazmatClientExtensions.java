/*
 * Supplies the armor model for the mod's wearable items by mapping an item and slot to a model
 * layer and baking that layer into an AzArmorModel. Baked models are kept in a map keyed by layer.
 * The whole map is dropped whenever the game returns a different EntityModelSet instance than the
 * one the models were baked from. A slot with no layer falls back to the model passed in.
 */
package ru.zaldeto.azeotrope.client.armor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.item.HazmatArmorItem;
import ru.zaldeto.azeotrope.item.OldworldArmorItem;

/**
 * Подмена модели брони на запечённую модель слоя.
 * Модели кешируются и пересобираются при смене набора моделей.
 */
public final class HazmatClientExtensions implements IClientItemExtensions {

    /**
     * A single shared instance, so the cache and bakedFrom below are shared by every item using
     * it.
     */
    public static final HazmatClientExtensions INSTANCE = new HazmatClientExtensions();

    private final Map<ModelLayerLocation, HumanoidModel<?>> cache = new HashMap<>();
    private EntityModelSet bakedFrom;

    private HazmatClientExtensions() {
    }

    @Override
    public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                  EquipmentSlot slot, HumanoidModel<?> original) {
        ModelLayerLocation layer = layerFor(slot, stack);
        if (layer == null) return original;

        EntityModelSet models = Minecraft.getInstance().getEntityModels();
        // This is a reference comparison, so only a new set instance clears the cache. It runs
        // before computeIfAbsent so no model baked from an old set is returned.
        if (models != bakedFrom) {
            cache.clear();
            bakedFrom = models;
        }
        return cache.computeIfAbsent(layer, l -> new AzArmorModel(models.bakeLayer(l)));
    }

    private static ModelLayerLocation layerFor(EquipmentSlot slot, ItemStack stack) {
        // Костюмы получают модель без элементов, так что обычная броня у них не видна.
        if (stack.getItem() instanceof HazmatArmorItem) return AzModelLayers.BARE;
        if (stack.getItem() instanceof CarbonArmorItem) return AzModelLayers.BARE;
        if (stack.getItem() instanceof OldworldArmorItem) return AzModelLayers.BARE;
        // Other items get a layer per slot; for example, an item in CHEST gets JACKET. Slots not
        // listed, such as the hands, give null and keep the original model.
        return switch (slot) {
            case HEAD -> AzModelLayers.RESPIRATOR;
            case CHEST -> AzModelLayers.JACKET;
            case LEGS -> AzModelLayers.TROUSERS;
            case FEET -> AzModelLayers.BOOTS;
            default -> null;
        };
    }
}
