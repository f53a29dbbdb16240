/*
 * Runs carbon armour pieces that store charge in the CHARGE component of the stack, clamped to
 * each item's capacity whenever it is set. On the server, using the helmet switches NIGHT_MODE on
 * and off, but turning it on needs charge. The chestplate's jet is on by default and is switched
 * off by a JET_OFF mark on the stack. Tooltips come from a SuitTooltip built from the charge, the
 * lines for that piece and the paint. Key names are looked up only on the client, through a nested
 * holder class.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.client.AzKeys;
import ru.zaldeto.azeotrope.client.armor.HazmatClientExtensions;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** Броня из углеволокна с зарядом: шлем даёт ночное зрение, нагрудник — ранец. */
public class CarbonArmorItem extends ArmorItem implements Chargeable {

    /** Цвет полосы заряда. */
    private static final int COLOUR = 0x41A6E0;

    /**
     * The maximum charge of this piece. setChargeOn clamps to it, and the bar width is scaled by
     * it.
     */
    private final int capacity;

    public CarbonArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, int capacity, Item.Properties properties) {
        super(material, type, properties);
        this.capacity = capacity;
    }

    // Заряд хранится в компоненте стака.

    /** Текущий заряд; без компонента — ноль. */
    public static int charge(ItemStack armor) {
        // A stack without the component reads as 0 charge.
        Integer charge = armor.get(AzDataComponents.CHARGE.get());
        return charge == null ? 0 : charge;
    }

    @Override
    public int chargeCapacity() {
        return capacity;
    }

    @Override
    public int chargeOf(ItemStack armor) {
        return charge(armor);
    }

    @Override
    public void setChargeOn(ItemStack armor, int value) {
        // Clamps to the range 0 to capacity. With a capacity of 1000, 1200 is stored as 1000 and
        // -5 as 0.
        armor.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(capacity, value)));
    }

    /** Списывает не больше, чем есть заряда; возвращает списанное. */
    public int spend(ItemStack armor, int amount) {
        // With a charge of 30 and an amount of 50, 30 is drawn and the charge drops to 0. If the
        // charge is 0 or the amount is not positive, nothing is written.
        int drawn = Math.min(amount, charge(armor));
        if (drawn > 0) {
            setChargeOn(armor, charge(armor) - drawn);
        }
        return drawn;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // Полоса на иконке предмета не показывается.
        return false;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales the charge to 13 pixels. For example, 500 of 1000 gives round(6.5) = 7.
        return (int) Math.round(13.0 * charge(stack) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return COLOUR;
    }

    /** Включено ли ночное зрение на шлеме. */
    public static boolean nightMode(ItemStack armor) {
        // A missing component counts as off.
        return Boolean.TRUE.equals(armor.get(AzDataComponents.NIGHT_MODE.get()));
    }

    /** Ранец включён, пока на стаке нет отметки {@code JET_OFF}. */
    public static boolean jetOn(ItemStack armor) {
        // Without the mark the jet counts as on, so a new chestplate starts with it on.
        return !Boolean.TRUE.equals(armor.get(AzDataComponents.JET_OFF.get()));
    }

    /** Переключает ранец и возвращает новое состояние. */
    public static boolean toggleJet(ItemStack armor) {
        // Switching on removes the mark instead of storing false, so the default state leaves no
        // component behind.
        boolean on = !jetOn(armor);
        if (on) {
            armor.remove(AzDataComponents.JET_OFF.get());
        } else {
            armor.set(AzDataComponents.JET_OFF.get(), true);
        }
        return on;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack armor = player.getItemInHand(hand);
        // Only the helmet reacts to use; other pieces go to the normal equip handling.
        if (getType() != ArmorItem.Type.HELMET) {
            // For every piece except the helmet, this returns the normal ArmorItem use.
            return super.use(level, player, hand);
        }

        // The client returns success without changing anything, and the server then decides and
        // stores the mode.
        boolean turningOn = !nightMode(armor);
        if (level.isClientSide) {
            // Режим, текст и звук — на сервере.
            return InteractionResultHolder.success(armor);
        }
        // Only switching on needs charge. Night vision can always be switched off, even at zero
        // charge.
        if (turningOn && charge(armor) <= 0) {
            player.displayClientMessage(Component.translatable("azeotrope.carbon.night_empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(armor);
        }

        armor.set(AzDataComponents.NIGHT_MODE.get(), turningOn);
        // Короткая задержка против повторных нажатий.
        player.getCooldowns().addCooldown(this, 10);
        level.playSound(null, player.blockPosition(),
                (turningOn ? AzSounds.NIGHT_VISION_ON : AzSounds.NIGHT_VISION_OFF).get(),
                SoundSource.PLAYERS, 0.6f, 1.0f);
        player.displayClientMessage(Component.translatable(
                turningOn ? "azeotrope.carbon.night_on" : "azeotrope.carbon.night_off")
                .withStyle(turningOn ? ChatFormatting.AQUA : ChatFormatting.GRAY), true);
        return InteractionResultHolder.consume(armor);
    }

    /** Заряд, функции и раскраску показывает {@link SuitTooltip} из {@link #getTooltipImage}. */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /** Строки о функциях этой части комплекта для подсказки. */
    public List<Component> functions(ItemStack suit) {
        // The helmet and the chestplate get three lines each: a click or hold hint, a key hint and
        // the current state. Other pieces get none.
        return switch (getType()) {
            case HELMET -> List.of(
                    Component.translatable("azeotrope.carbon.fn.night_click"),
                    Component.translatable("azeotrope.carbon.fn.night_key", keyName(0)),
                    Component.translatable(nightMode(suit) ? "azeotrope.carbon.fn.night_on"
                            : "azeotrope.carbon.fn.night_off"));
            case CHESTPLATE -> List.of(
                    Component.translatable("azeotrope.carbon.fn.jet_hold"),
                    Component.translatable("azeotrope.carbon.fn.jet_key", keyName(1)),
                    Component.translatable(jetOn(suit) ? "azeotrope.carbon.fn.jet_on"
                            : "azeotrope.carbon.fn.jet_off"));
            default -> List.of();
        };
    }

    /** Строка о раскраске; для стандартной — {@code null}. */
    @Nullable
    private static Component paintLine(ItemStack armor) {
        CarbonPaint paint = CarbonPaint.of(armor);
        // STANDARD gives null, so the suit tooltip shows no paint line. The fallback text is used
        // when the key has no translation.
        return paint == CarbonPaint.STANDARD ? null
                : Component.translatableWithFallback("azeotrope.carbon.paint",
                "Раскраска — %s", paint.title());
    }

    /** Название клавиши действия; на сервере клавиш нет. */
    private static Component keyName(int action) {
        // On a dedicated server the key name is shown as a literal question mark.
        return FMLEnvironment.dist.isClient() ? ClientKeys.name(action) : Component.literal("?");
    }

    /** Обращение к клиентскому коду вынесено в отдельный класс, чтобы сервер его не загружал. */
    private static final class ClientKeys {
        static Component name(int action) {
            return AzKeys.name(action);
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Every carbon piece hands the same HazmatClientExtensions instance to the client.
        consumer.accept(HazmatClientExtensions.INSTANCE);
    }

    /** Бейдж заряда, функций и раскраски. */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Built anew on each call from the current stack, so charge, jet state and paint are
        // always up to date.
        return Optional.of(new SuitTooltip(chargeOf(stack), chargeCapacity(),
                functions(stack), paintLine(stack)));
    }
}
