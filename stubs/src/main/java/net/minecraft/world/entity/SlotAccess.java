// Stand-in for Minecraft's SlotAccess: only the members that azeotrope calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Read and write access to one stack somewhere (a slot, the carried stack). */
public interface SlotAccess {

    boolean set(ItemStack stack);
}
