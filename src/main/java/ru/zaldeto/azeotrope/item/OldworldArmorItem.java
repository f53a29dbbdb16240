package ru.zaldeto.azeotrope.item;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import ru.zaldeto.azeotrope.client.armor.HazmatClientExtensions;

/**
 * Броня старого мира — тяжёлый боевой костюм. Обычный ArmorItem; on the body it is drawn like
 * the hazmat suit, through {@link HazmatClientExtensions} (a bare model, the suit's own texture).
 */
public class OldworldArmorItem extends ArmorItem {

    public OldworldArmorItem(Holder<ArmorMaterial> material, Type type, Properties props) {
        super(material, type, props);
    }

    /**
     * Hands the shared hazmat extensions over, so this armour is drawn with the suit's bare model
     * and texture. It has no client handling of its own.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(HazmatClientExtensions.INSTANCE);
    }
}
