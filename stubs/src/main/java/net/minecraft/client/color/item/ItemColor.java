// Stand-in for Minecraft's ItemColor: only the members that azeotrope calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The tint of an item model's layer with a tint index (ARGB, -1 for none). */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
