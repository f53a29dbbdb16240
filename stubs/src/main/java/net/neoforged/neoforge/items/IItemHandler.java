// Stand-in for NeoForge's IItemHandler: only the members that azeotrope calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    // The stack in the slot; callers must not change it.
    ItemStack getStackInSlot(int slot);

    // Returns what did not fit (EMPTY when all went in); simulate changes nothing.
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    // Returns what was (or would be) taken, at most amount.
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
