package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.ItemStack;

/** Something that stores charge: cells and containers of cells. */
public interface Chargeable {

    /**
     * Charge ceiling regardless of the stack; see the overload for a specific stack.
     */
    int chargeCapacity();

    /**
     * Charge ceiling for a specific stack; containers return the sum of their slots. Defaults to
     * {@link #chargeCapacity()}.
     */
    default int chargeCapacity(ItemStack stack) {
        // Cells keep this default; containers override it because their ceiling depends on what is
        // inside the stack.
        return chargeCapacity();
    }

    /** How much charge a stack carries now. */
    int chargeOf(ItemStack stack);

    /** Sets the charge on a stack. */
    void setChargeOn(ItemStack stack, int value);

    /** Tooltip image showing the charge bar. */
    default java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent>
    chargeImage(net.minecraft.world.item.ItemStack stack) {
        // Always present here; implementers that can be empty, such as the charger, filter before
        // calling.
        return java.util.Optional.of(
            new ChargeTooltip(chargeOf(stack), chargeCapacity(stack)));
    }

    /**
     * Text line with the charge and the capacity.
     */
    static net.minecraft.network.chat.MutableComponent line(int charge, int capacity) {
        return net.minecraft.network.chat.Component.translatable("azeotrope.charge",
            number(charge), number(capacity));
    }

    /** Formats a number with spaces as thousands separators. */
    static String number(int value) {
        // Locale.ROOT fixes the separator to a comma before it is swapped, so 1234567 always
        // becomes "1 234 567" whatever the JVM locale.
        return String.format(java.util.Locale.ROOT, "%,d", value).replace(',', ' ');
    }
}
