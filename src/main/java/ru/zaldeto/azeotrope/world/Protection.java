package ru.zaldeto.azeotrope.world;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.item.FilterCartridgeItem;
import ru.zaldeto.azeotrope.item.HazmatArmorItem;
import ru.zaldeto.azeotrope.registry.AzAttributes;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Защищённость игрока от загрязнения.
 *
 * <p>Здесь таблица: сколько каждый предмет даёт сам по себе. Защитные предметы
 * кладут свою долю в атрибут защиты от загрязнения со своего слота, и доли
 * складываются в одно число защищённости.
 *
 * <p>Изношенная до предела вещь даёт лишь половину своей доли.
 */

@EventBusSubscriber(modid = "azeotrope")
public final class Protection {

    /** До этого фона защита работает в полную силу. */
    public static final int SUIT_LIMIT = 7000;

    /** Доля, которую отсекает противогаз. */
    private static final float GAS_MASK = 0.50f;
    /**
     * These shares add up across slots; a gas mask, jacket, trousers and boots total 1.0.
     */
    private static final float RESPIRATOR = 0.20f;

    private static final float JACKET = 0.20f;
    private static final float TROUSERS = 0.20f;
    private static final float BOOTS = 0.10f;

    private static final float COMBAT_HELMET = 0.30f;
    private static final float COMBAT_COAT = 0.10f;
    private static final float COMBAT_TROUSERS = 0.10f;
    private static final float COMBAT_BOOTS = 0.05f;

    private Protection() {
    }

    /** Доля фона, которую комплект снимает с игрока; 1.0 — снимает весь фон. */
    public static float level(Player player) {
        AttributeInstance attribute = player.getAttribute(AzAttributes.CONTAMINATION_PROTECTION);
        if (attribute == null) {
            return 0.0f;
        }
        // Clamped to 0..1 so that stacked shares never remove more than the whole background.
        return (float) Math.max(0.0, Math.min(1.0, attribute.getValue()));
    }

    /**
     * Доля фона, которую сама по себе снимает эта вещь. 0 — вещь не защищает.
     */
    public static float baseShare(ItemStack stack) {
        if (stack.is((Item) AzItems.GAS_MASK.get())) {
            return GAS_MASK;
        }
        if (stack.is((Item) AzItems.RESPIRATOR.get())) {
            return RESPIRATOR;
        }
        // Any stack with a hazmat colour counts as hazmat armour: the chestplate gives JACKET and
        // every other such piece gives TROUSERS.
        if (HazmatArmorItem.colourOf(stack) != null) {
            return ((HazmatArmorItem) stack.getItem()).getType() == ArmorItem.Type.CHESTPLATE
                    ? JACKET
                    : TROUSERS;
        }
        if (stack.is((Item) AzItems.HAZMAT_BOOTS.get())) {
            return BOOTS;
        }
        if (stack.is((Item) AzItems.OLDWORLD_HELMET.get())) {
            return COMBAT_HELMET;
        }
        if (stack.is((Item) AzItems.OLDWORLD_CHESTPLATE.get())) {
            return COMBAT_COAT;
        }
        if (stack.is((Item) AzItems.OLDWORLD_LEGGINGS.get())) {
            return COMBAT_TROUSERS;
        }
        if (stack.is((Item) AzItems.OLDWORLD_BOOTS.get())) {
            return COMBAT_BOOTS;
        }
        return 0.0f;
    }

    /**
     * На сколько вещь ещё работает. Вещь на последней единице прочности
     * защищает вдвое хуже; для вещей под фильтр-картридж порог — полный износ.
     */
    private static float wear(ItemStack stack) {
        if (!stack.isDamageableItem()) {
            return 1.0f;
        }
        // Cartridge-fitted items halve only at full damage; others halve one point before.
        int spentDamage = stack.getMaxDamage() - (FilterCartridgeItem.fits(stack) ? 0 : 1);
        return stack.getDamageValue() >= spentDamage ? 0.5f : 1.0f;
    }

    /**
     * Кладёт долю защитной брони в атрибут защиты под слот, в который она надевается.
     */
    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        float share = baseShare(stack);
        // Only armour gets the modifier, since the slot comes from ArmorItem.
        if (share <= 0.0f || !(stack.getItem() instanceof ArmorItem armour)) {
            return;
        }
        EquipmentSlot slot = armour.getEquipmentSlot();
        // The modifier id includes the slot, so pieces in different slots add up instead of
        // replacing each other.
        event.addModifier(AzAttributes.CONTAMINATION_PROTECTION, new AttributeModifier(
                        Azeotrope.id("contamination_protection." + slot.getName()),
                        share * wear(stack),
                        AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.bySlot(slot));
    }

    /**
     * Доля защиты, которая ещё работает при таком фоне.
     *
     * <p>До {@code SUIT_LIMIT} защита полная, дальше на протяжении 3000 ppm
     * линейно сходит на ноль.
     */
    public static float capability(int ppm) {
        if (ppm <= SUIT_LIMIT) {
            return 1.0f;
        }
        int span = 3000;
        // Above the limit, capability falls linearly: 8500 ppm gives 0.5, and 10000 or more gives
        // 0.
        return Math.max(0.0f, 1.0f - (ppm - SUIT_LIMIT) / (float) span);
    }

    /** Фон, который доходит до игрока: иммунитет обнуляет его, иммуноген снимает ещё часть. */
    public static int effective(Player player, int ppm) {
        if (player.hasEffect(AzEffects.IMMUNITY)) {
            return 0;
        }
        // For example, protection 0.5 at 8500 ppm removes 0.25, leaving 6375.
        float effective = level(player) * capability(ppm);
        int result = Math.round(ppm * (1.0f - effective));
        MobEffectInstance immunogen = player.getEffect(AzEffects.IMMUNOGEN);
        if (immunogen != null) {
            // Immunogen amplifier 0 removes 25% and amplifier 1 removes 50%; higher amplifiers are
            // capped at 60%.
            float share = Math.min(0.60f, 0.25f * (immunogen.getAmplifier() + 1));
            result = Math.round(result * (1.0f - share));
        }

        return result;
    }

    /** То же для радиации, но без учёта иммунитета и иммуногена. */
    public static int effectiveRadiation(Player player, int level) {
        // Uses the same capability curve, taking the radiation level as the background.
        float effective = level(player) * capability(level);
        return Math.round(level * (1.0f - effective));
    }

    /**
     * Детали защитного костюма: респиратор, комбинезон и сапоги.
     */
    public static boolean isSuitPiece(ItemStack stack) {
        return stack.is((Item) AzItems.RESPIRATOR.get())
                || HazmatArmorItem.colourOf(stack) != null
                || stack.is((Item) AzItems.HAZMAT_BOOTS.get());
    }
}
