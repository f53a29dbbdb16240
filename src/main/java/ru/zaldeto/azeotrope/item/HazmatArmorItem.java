package ru.zaldeto.azeotrope.item;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import ru.zaldeto.azeotrope.client.armor.HazmatClientExtensions;

/**
 * Костюм химзащиты — обычный ArmorItem с клиентским рендером через
 * {@link HazmatClientExtensions} и необязательным цветом.
 */
public class HazmatArmorItem extends ArmorItem {

    /**
     * Цвет покраски.
     */
    public enum Colour {
        WHITE("white"),
        BLACK("black"),
        YELLOW("yellow");

        public final String id;

        Colour(String id) {
            this.id = id;
        }
    }

    private final Colour colour;

    public HazmatArmorItem(Holder<ArmorMaterial> material, Type type, Properties props) {
        // Without a colour, colour() and colourOf return null for this item.
        this(material, type, null, props);
    }

    public HazmatArmorItem(Holder<ArmorMaterial> material, Type type, Colour colour, Properties props) {
        super(material, type, props);
        this.colour = colour;
    }

    /**
     * Цвет предмета или {@code null}, если он не задан.
     */
    public Colour colour() {
        return colour;
    }

    /**
     * Цвет химзащиты в стеке или {@code null}, если это не химзащита.
     */
    public static Colour colourOf(ItemStack stack) {
        // This returns null both for other items and for an uncoloured suit, so the caller cannot
        // tell the two apart.
        return stack.getItem() instanceof HazmatArmorItem h ? h.colour : null;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Every suit shares the one client extension, which renders it.
        consumer.accept(HazmatClientExtensions.INSTANCE);
    }
}
