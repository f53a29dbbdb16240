package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.item.BavariumCellItem;
import ru.zaldeto.azeotrope.item.ChargerItem;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Окно портативной зарядной станции.
 *
 * Станция живёт в руке ({@link #hand}); её пять ячеек — контейнер, который хранится в
 * компонентах самой станции (см. {@link ChargerItem#slots}) и записывается при каждом
 * изменении слота и при закрытии.
 */
public class ChargerMenu extends AzMenu {
    /** Ячейки в ряд по 22 пикселя, с x 52 на строке 44 — как их рисует экран. */
    private static final int CELL_X = 52;
    /**
     * Cell i sits at x 52 + 22·i, so cell 4 is at 140.
     */
    private static final int CELL_PITCH = 22;
    private static final int CELL_Y = 44;

    private final InteractionHand hand;
    private final ItemStack charger;
    private final SimpleContainer cells;

    public ChargerMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The buffer holds one boolean: true for the main hand, false for the off hand.
        this(id, playerInventory, buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }

    public ChargerMenu(int id, Inventory playerInventory, InteractionHand hand) {
        super(AzMenus.PORTABLE_CHARGER.get(), id);
        this.hand = hand;
        // Held by reference, so stillValid can compare identity and save writes onto this stack.
        this.charger = playerInventory.player.getItemInHand(hand);
        // The cells are loaded once from the station's components into a working container.
        // Changes reach the station only through save().
        this.cells = new SimpleContainer(ChargerItem.slots(charger).toArray(new ItemStack[0]));

        for (int i = 0; i < ChargerItem.SLOTS; i++) {
            // Every cell slot calls save() on change, so the station stays in step after each
            // move.
            addSlot(new CellSlot(cells, i, CELL_X + i * CELL_PITCH, CELL_Y, this::save));
        }
        // Player slots follow the five cells, from index machineSlots up.
        playerInventory(playerInventory);
    }

    /** Содержимое ячейки {@code i}, 0..4. */
    public ItemStack cell(int i) {
        // Cells are the first menu slots, so i maps straight to them. An i past 4 would read a
        // player slot.
        return slots.get(i).getItem();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index >= machineSlots) {
            // Into the first free cell; anything but a cell stays where it is.
            if (!(stack.getItem() instanceof BavariumCellItem)
                    || !moveItemStackTo(stack, 0, machineSlots, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, machineSlots, end(), true)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    /** Станция должна остаться в этой же руке. */
    @Override
    public boolean stillValid(Player player) {
        ItemStack inHand = player.getItemInHand(hand);
        // Identity, not equality: a swapped-in copy or another charger closes the menu.
        return !inHand.isEmpty() && inHand == charger;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Writes the cells back once more on close, so the station holds what the window showed
        // last.
        save();
    }

    private void save() {
        ChargerItem.store(charger, cells.getItems());
    }

    /** Ячейка станции: только зарядные элементы, по одному; сохраняет станцию при каждом изменении. */
    private static class CellSlot extends Slot {
        private final Runnable save;

        CellSlot(SimpleContainer container, int index, int x, int y, Runnable save) {
            super(container, index, x, y);
            this.save = save;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Only charge cells go into a cell, both by hand and by shift-click.
            return stack.getItem() instanceof BavariumCellItem;
        }

        @Override
        public int getMaxStackSize() {
            // One cell per slot, whatever the item's own stack size.
            return 1;
        }

        @Override
        public void setChanged() {
            super.setChanged();
            // Runs after the slot's own change handling, so the save sees the new content.
            save.run();
        }
    }
}
