package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Меню хранилища (ящики, бочка, тумбочка, шкафчик): сначала слоты хранилища, затем 36 слотов
 * игрока — 27 рюкзака и 9 панели. Slot positions are placed by the screen, which sizes the
 * window to the crate.
 */
public class CrateMenu extends AbstractContainerMenu {

    private final Container container;
    private final int size;

    public CrateMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf));
    }

    /**
     * Both sides end up here. The storage container's size fixes where the player slots begin.
     */
    public CrateMenu(int id, Inventory inv, Container container) {
        super(AzMenus.CRATE.get(), id);
        this.container = container;
        this.size = container.getContainerSize();
        // The storage opens for this player (its OPEN state and sound are the storage's affair).
        container.startOpen(inv.player);

        for (int i = 0; i < size; i++) {
            // All positions are 0,0 here, because the screen places the slots itself.
            addSlot(new Slot(container, i, 0, 0));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Backpack rows use inventory indexes 9..35: row 2, column 8 is 8 + 18 + 9 = 35.
                addSlot(new Slot(inv, col + row * 9 + 9, 0, 0));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar, inventory 0..8, comes last, so it is the end of the menu.
            addSlot(new Slot(inv, col, 0, 0));
        }
    }

    private static Container resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof Container storage) {
            return storage;
        }
        // A position that no longer holds a container throws instead of opening an empty menu.
        throw new IllegalStateException("[АЗЕОТРОП] Хранилище не найдено по присланной позиции");
    }

    /** Число слотов хранилища; слоты игрока идут следом. */
    public int size() {
        return size;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Storage stacks go to the player from the hotbar end; player stacks fill the storage
        // from its first slot.
        if (index < size) {
            // Reverse fill starts at the hotbar, which was added last.
            if (!moveItemStackTo(stack, size, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, size, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Whether the window stays open is the storage's own decision.
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Pairs with the startOpen in the constructor, so each opening is closed once.
        container.stopOpen(player);
    }
}
