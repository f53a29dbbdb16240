/*
 * Connects the pump block entity to the player's inventory view: it lays out 36 player slots and
 * carries four synced ints for input side, output side, energy and moved count. On the server it
 * is built with the block entity and its live data. On the client, a position read from the buffer
 * finds the local block entity, paired with a four-int store that sync fills. Button clicks from
 * the screen cycle the sides on the block entity.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import ru.zaldeto.azeotrope.block.entity.PumpBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Меню насоса: инвентарь игрока, две кнопки-переключателя стороны
 * (вход/выход) и данные работы.
 */
public class PumpMenu extends AbstractContainerMenu {
    /**
     * These are the ids sent by PumpScreen's buttons and dispatched in clickMenuButton.
     */
    public static final int BUTTON_INPUT = 0;
    public static final int BUTTON_OUTPUT = 1;

    private final PumpBlockEntity blockEntity;
    private final ContainerData data;

    public PumpMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // On the client path the four ints start at zero and are overwritten by data-slot sync
        // from the server.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(4));
    }

    public PumpMenu(int id, Inventory inv, PumpBlockEntity be, ContainerData data) {
        super(AzMenus.PUMP.get(), id);
        this.blockEntity = be;
        this.data = data;
        // Fails early if the supplied data holds fewer than the four values read by the getters
        // below.
        checkContainerDataCount(data, 4);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 fill three rows. For example, row 1, col 2 is index 20
                // at x 44, y 143.
                this.addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 125 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 go in a separate row at y 183, below the main rows.
            this.addSlot(new Slot(inv, col, 8 + col * 18, 183));
        }
        this.addDataSlots(data);
    }

    private static PumpBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer must start with the block position. If no pump block entity is found there,
        // opening aborts with an exception.
        BlockPos pos = buf.readBlockPos();
        if (inv.player.level().getBlockEntity(pos) instanceof PumpBlockEntity pump) {
            return pump;
        }
        throw new IllegalStateException("[АЗЕОТРОП] Насос не найден по присланной позиции");
    }

    public Direction input() {
        // floorMod keeps any stored int within the six directions. In Direction.values() order, -1
        // maps to 5 (EAST) and 7 to 1 (UP).
        return Direction.values()[Math.floorMod(data.get(0), 6)];
    }

    public Direction output() {
        return Direction.values()[Math.floorMod(data.get(1), 6)];
    }

    public int energy() {
        return data.get(2);
    }

    public int moved() {
        return data.get(3);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Unknown ids return false and change nothing. The output cycle also receives level,
        // position and state, unlike the input cycle.
        if (id == BUTTON_INPUT) {
            blockEntity.cycleInput();
            return true;
        }
        if (id == BUTTON_OUTPUT) {
            blockEntity.cycleOutput(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState());
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY; // быстрое перемещение не поддерживается
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, so the menu stays valid within 8 blocks of the pump's centre
        // and only while the block entity is not removed.
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64.0;
    }
}
