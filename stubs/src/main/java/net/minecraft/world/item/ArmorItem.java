// Stand-in for Minecraft's ArmorItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/** A worn armour piece of a material, for one slot. */
public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    /** Armour points (and knockback resistance) of the material for this piece's slot. */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        // Unlike Minecraft, which also gives each piece its material's armour toughness as a
        // modifier, this stub adds only armour and knockback resistance.
        ItemAttributeModifiers own = super.getDefaultAttributeModifiers();
        if (!own.modifiers().isEmpty()) return own;
        ArmorMaterial stuff = material.value();
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(getEquipmentSlot());
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.name().toLowerCase(Locale.ROOT));
        List<ItemAttributeModifiers.Entry> list = new ArrayList<>();
        list.add(new ItemAttributeModifiers.Entry(Attributes.ARMOR, new AttributeModifier(id,
                stuff.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group));
        if (stuff.knockbackResistance() > 0) {
            list.add(new ItemAttributeModifiers.Entry(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id,
                    stuff.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group));
        }
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    /** Puts the piece on, handing back what was worn in that slot. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Unlike Minecraft, this stub swaps even when the worn piece carries curse of binding and
        // awards no use statistic.
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        player.setItemSlot(slot, held.copy());
        ItemStack back = worn.isEmpty() ? ItemStack.EMPTY : worn.copy();
        return InteractionResultHolder.sidedSuccess(back, level.isClientSide);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET),
        BODY(EquipmentSlot.BODY);

        private final EquipmentSlot slot;
        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }
    }
}
