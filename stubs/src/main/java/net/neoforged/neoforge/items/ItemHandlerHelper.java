// Stand-in for NeoForge's ItemHandlerHelper: only the members that azeotrope calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    // Offers the stack to each slot in turn; returns what is left.
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.isEmpty()) {
            return stack;
        }
        for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++) {
            stack = dest.insertItem(i, stack, simulate);
        }
        return stack;
    }

    // Like insertItem, but first tops up slots already holding the same item, then uses empty slots.
    public static ItemStack insertItemStacked(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.isEmpty()) {
            return stack;
        }
        if (!stack.isStackable()) {
            return insertItem(dest, stack, simulate);
        }
        for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++) {
            ItemStack there = dest.getStackInSlot(i);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                stack = dest.insertItem(i, stack, simulate);
            }
        }
        for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++) {
            if (dest.getStackInSlot(i).isEmpty()) {
                stack = dest.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }

    // Puts the stack into the player's inventory; what does not fit is dropped at the player's feet.
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // No pickup sound is played here; NeoForge's helper plays the item pickup sound when the
        // stack goes into the inventory.
        ItemStack rest = stack.copy();
        player.getInventory().add(rest); // shrinks rest by what went in
        if (!rest.isEmpty()) {
            player.drop(rest, false);
        }
    }
}
