package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.ItemStack;

/**
 * Items whose name pulses in colour.
 */
public interface PulsingName {
    /** Base RGB of the name. */
    int pulseColour(ItemStack stack);
}
