// Stand-in for Minecraft's Inventory: only the members that azeotrope calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0..8 the hotbar), 4 armour slots (feet first) and the offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /**
     * Empty in this stub; Minecraft counts each change here.
     */
    @Override
    public void setChanged() {
    }

    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the owner, while alive, passes here; Minecraft lets any player close enough to the
        // owner pass unless the owner is removed.
        return player == this.player && player.isAlive();
    }

    public boolean contains(Predicate<ItemStack> test) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.isEmpty() && test.test(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean contains(ItemStack wanted) {
        return contains(stack -> ItemStack.isSameItemSameComponents(stack, wanted));
    }

    /** Index of the first empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the stack into the main slots: first onto matching stacks (selected, offhand, then in
     * order), then into empty slots. The given stack shrinks by what was taken; true when all of
     * it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        mergeInto(stack, selected, items);
        mergeInto(stack, 0, offhand);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            mergeInto(stack, i, items);
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) {
                break;
            }
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.split(move));
        }
        setChanged();
        // True only when all of the stack went in; Minecraft's add is true once any of it went in,
        // and in creative it empties a stack that fits nowhere and returns true.
        return stack.isEmpty();
    }

    private static void mergeInto(ItemStack stack, int slot, NonNullList<ItemStack> list) {
        if (slot < 0 || slot >= list.size() || stack.isEmpty()) {
            return;
        }
        ItemStack there = list.get(slot);
        if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
            int room = there.getMaxStackSize() - there.getCount();
            int move = Math.min(room, stack.getCount());
            if (move > 0) {
                there.grow(move);
                stack.shrink(move);
            }
        }
    }

    /** Each stack's inventoryTick, with its index within its part (main, armour, offhand), as the host passes it. */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty()) {
                    stack.getItem().inventoryTick(stack, player.level(), player, i, selected == i);
                }
            }
        }
    }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }
}
