// Stand-in for Minecraft's AbstractContainerMenu: only the members that azeotrope calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/** A menu: real slots over containers, the stack on the cursor, synced int fields and clicks. */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected static void checkContainerDataCount(ContainerData data, int min) {
        if (data.getCount() < min) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + min);
        }
    }

    // ---- slots and data --------------------------------------------------------------------------

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Sends the slots, cursor and fields that changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy);
            }
        }
        if (!ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, lastCarried);
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot slot = dataSlots.get(i);
            if (slot.checkAndClearUpdateFlag() && synchronizer != null) {
                synchronizer.sendDataChange(this, i, slot.get());
            }
        }
    }

    /** Sets where this server menu sends its changes, and sends it everything now (the host's initial data). */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            lastSlots.set(i, copy);
            synchronizer.sendSlotChange(this, i, copy);
        }
        lastCarried = carried.copy();
        synchronizer.sendCarriedChange(this, lastCarried);
        for (int i = 0; i < dataSlots.size(); i++) {
            dataSlots.get(i).checkAndClearUpdateFlag();
            synchronizer.sendDataChange(this, i, dataSlots.get(i).get());
        }
    }

    /** The client menu takes a slot the server sent. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // The stateId is ignored and an out-of-range slot id is skipped; Minecraft stores the
        // state id and its getSlot throws on a bad index.
        if (slotId >= 0 && slotId < slots.size()) slots.get(slotId).set(stack);
    }

    /** The client menu takes a field the server sent. */
    public void setData(int id, int value) {
        // An out-of-range id is skipped here, whereas Minecraft's list lookup throws.
        if (id >= 0 && id < dataSlots.size()) dataSlots.get(id).set(value);
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** The menu closes: the cursor stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            giveBack(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Hands every stack of a menu-owned container back to the player. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            giveBack(player, container.removeItemNoUpdate(i));
        }
    }

    /** The stack goes into the player's inventory, or what does not fit is dropped. */
    protected static void giveBack(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.getInventory().add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    // ---- clicks ----------------------------------------------------------------------------------

    public void clicked(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
            case SWAP -> swap(slotId, button, player);
            case THROW -> throwFrom(slotId, button, player);
            case CLONE -> cloneFrom(slotId, player);
            // QUICK_CRAFT and PICKUP_ALL land here and do nothing in this stub, while Minecraft
            // handles drag-splitting and double-click collecting for them.
            default -> {
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(action == ClickAction.PRIMARY ? carried : carried.split(1), true);
                if (action == ClickAction.PRIMARY) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        SlotAccess cursor = new SlotAccess() {

            @Override
            public boolean set(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
        // Only the slot item's override is asked here; Minecraft first asks the carried item's
        // overrideStackedOnOther as well.
        if (!inSlot.isEmpty() && inSlot.getItem().overrideOtherStackedOnMe(inSlot, carried, slot, action, player, cursor)) {
            slot.setChanged();
            return;
        }
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                int amount = action == ClickAction.PRIMARY ? carried.getCount() : 1;
                carried = slot.safeInsert(carried, amount);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = action == ClickAction.PRIMARY ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int amount = action == ClickAction.PRIMARY ? carried.getCount() : 1;
                    carried = slot.safeInsert(carried, amount);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack was = inSlot;
                    slot.setByPlayer(carried);
                    carried = was;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                ItemStack taken = slot.safeTake(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }

    private void quickMove(int slotId, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        // Moves again while the slot still holds the same item and something moved (bounded).
        ItemStack moved = quickMoveStack(player, slotId);
        for (int guard = 0; guard < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); guard++) {
            moved = quickMoveStack(player, slotId);
        }
    }

    private void swap(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Inventory inventory = player.getInventory();
        if (button < 0 || button >= inventory.getContainerSize()) return;
        Slot slot = slots.get(slotId);
        ItemStack hotbar = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (hotbar.isEmpty() && inSlot.isEmpty()) return;
        if (!inSlot.isEmpty() && !slot.mayPickup(player)) return;
        if (!hotbar.isEmpty() && !slot.mayPlace(hotbar)) return;
        // Both stacks are swapped whole, with no check against the slot's stack limit; Minecraft
        // places only what fits and also accepts the offhand button.
        inventory.setItem(button, inSlot.copy());
        slot.setByPlayer(hotbar.copy());
        slot.setChanged();
    }

    private void throwFrom(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty()) return;
        Slot slot = slots.get(slotId);
        if (!slot.hasItem()) return;
        ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
        if (!taken.isEmpty()) player.drop(taken, true);
    }

    private void cloneFrom(int slotId, Player player) {
        if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty() || !player.getAbilities().instabuild) return;
        ItemStack inSlot = slots.get(slotId).getItem();
        if (!inSlot.isEmpty()) carried = inSlot.copyWithCount(inSlot.getMaxStackSize());
    }

    /**
     * Moves the stack into slots [start, end): first onto equal stacks, then into empty slots,
     * backwards when {@code reverse}. Returns true if anything moved; the stack shrinks by what moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int max = slot.getMaxStackSize(there);
                    int room = max - there.getCount();
                    if (room > 0) {
                        int move = Math.min(room, stack.getCount());
                        stack.shrink(move);
                        there.grow(move);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        // Unlike Minecraft, which puts the rest into the first fitting empty slot and stops, this
        // pass keeps filling further empty slots while anything is left, so a stack above one
        // slot's limit spreads over several.
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int move = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                slot.setByPlayer(stack.split(move));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }
}
