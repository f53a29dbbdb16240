// Stand-in for Minecraft's Slot: only the members that azeotrope calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view of one index of a container, drawn at (x, y). */
public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu (set by addSlot). */
    public int index;
    public int x;
    public int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    /** Puts a stack in by a player's action. */
    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Takes up to {@code amount} out of the slot. */
    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Adds as much of the stack as fits (up to {@code amount}); returns the rest. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack have = getItem();
        int room = getMaxStackSize(stack) - (have.isEmpty() ? 0 : have.getCount());
        int move = Math.min(Math.min(amount, stack.getCount()), room);
        if (move <= 0) return stack;
        if (have.isEmpty()) {
            setByPlayer(stack.split(move));
        } else if (ItemStack.isSameItemSameComponents(have, stack)) {
            stack.shrink(move);
            have.grow(move);
            set(have);
        }
        return stack;
    }

    /** Takes up to {@code amount} (at most {@code limit}) if the player may. */
    public ItemStack safeTake(int amount, int limit, Player player) {
        if (!mayPickup(player)) return ItemStack.EMPTY;
        // This stub takes any amount. Minecraft refuses a partial take when allowModification is
        // false.
        ItemStack taken = remove(Math.min(amount, limit));
        if (!taken.isEmpty()) onTake(player, taken);
        return taken;
    }

    /** The icon shown when the slot is empty: drawing only, nothing kept. */
    public Slot setBackground(ResourceLocation atlas, ResourceLocation sprite) {
        return this;
    }
}
