package ru.zaldeto.azeotrope.chem;

import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Output slots of the chemistry machines: batches of one product stack together even when their
 * purity differs, and the stack then carries the count-weighted mean purity.
 */
public final class Batches {

    private Batches() {
    }

    /**
     * True when {@code add} can go into {@code slot} whole: the slot is empty, or it holds the same
     * item with the same components apart from purity and has room for the count.
     */
    public static boolean fits(ItemStack slot, ItemStack add) {
        // An empty slot takes any stack, and an empty add always fits.
        if (slot.isEmpty() || add.isEmpty()) return true;
        if (!sameBatch(slot, add)) return false;
        return slot.getCount() + add.getCount() <= slot.getMaxStackSize();
    }

    /**
     * Adds {@code add} to {@code into} in place, up to the stack size. When either carries a purity,
     * the result has the mean purity weighted by count; an unmarked side counts as
     * {@link Purity#UNMEASURED}. E.g. 4 at 0.9 merged with 4 at 0.5 gives 8 at 0.7.
     */
    public static void merge(ItemStack into, ItemStack add) {
        if (add.isEmpty() || into.isEmpty() || !sameBatch(into, add)) return;
        // Only the room left moves. add itself is not shrunk; the caller takes the moved count off
        // it.
        int moved = Math.min(add.getCount(), into.getMaxStackSize() - into.getCount());
        if (moved <= 0) return;
        Float a = into.get(AzDataComponents.PURITY.get());
        Float b = add.get(AzDataComponents.PURITY.get());
        if (a != null || b != null) {
            float pa = a == null ? Purity.UNMEASURED : a;
            float pb = b == null ? Purity.UNMEASURED : b;
            // Weighted by the count actually moved. E.g. 60 at 0.5 plus 10 at 1.0 with a stack
            // size of 64 moves 4: (30 + 4) / 64 = 0.53125.
            float mean = (pa * into.getCount() + pb * moved) / (into.getCount() + moved);
            into.set(AzDataComponents.PURITY.get(), mean);
        }
        into.grow(moved);
    }

    /** Same item and same components once purity is left out of both. */
    private static boolean sameBatch(ItemStack a, ItemStack b) {
        if (!ItemStack.isSameItem(a, b)) return false;
        // Copies, so removing purity for the comparison leaves both stacks untouched.
        ItemStack x = a.copyWithCount(1);
        ItemStack y = b.copyWithCount(1);
        x.remove(AzDataComponents.PURITY.get());
        y.remove(AzDataComponents.PURITY.get());
        return ItemStack.isSameItemSameComponents(x, y);
    }
}
