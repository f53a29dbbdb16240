/*
 * Retort menu over one input slot and two output slots of the block entity's item handler, with
 * upgrade slots only when the entity has a rack, followed by the player inventory and nine synced
 * data entries. Getters decode the entries; entry 6 is a mode where zero means not electric and 2
 * means automatic. clickMenuButton lets the player pick the target temperature in steps of 10 only
 * in electric manual mode, and tankAt exposes the input and output tanks.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.RetortBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Меню реторты. ContainerData: 0 ход, 1 полный, 2 t, 3 качество, 4 цель, 5 энергия/100, 6 режим, 7 энергоёмкость/100, 8 причина остановки. */
public class RetortMenu extends AzMenu implements AzMenu.Tanks {

    /** 1 вход → 2 выхода. */
    public static final MachineLayout LAYOUT = new MachineLayout(1, 2, true, true);

    private final RetortBlockEntity blockEntity;
    private final ContainerData data;

    public RetortMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The zeroed nine-entry array is filled later by data-slot synchronisation and must match
        // the count checked in the main constructor.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(9));
    }

    public RetortMenu(int id, Inventory inv, RetortBlockEntity be, ContainerData data) {
        super(AzMenus.RETORT.get(), id);
        this.blockEntity = be;
        this.data = data;

        checkContainerDataCount(data, 9);

        IItemHandler h = be.inventory();
        // Handler slot 0 is the only input; slots 1 and 2 become the two output slots.
        addSlot(new SlotItemHandler(h, 0,
                LAYOUT.inputX(0), 78));
        addSlot(new OutputSlot(h, 1,
                LAYOUT.outputX(0), 78));
        addSlot(new OutputSlot(h, 2,
                LAYOUT.outputX(1), 78));
        // Upgrade slots are added only when the entity returns a rack.
        if (be.rack() != null) {
            upgradeSlots(be.rack());
        }
        this.playerInventory(inv);
        this.addDataSlots(data);
    }

    private static RetortBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof RetortBlockEntity retort) return retort;
        throw new IllegalStateException("[АЗЕОТРОП] Реторта не найдена по присланной позиции");
    }

    public FluidTank inputTank() { return blockEntity.inputTank(); }

    public FluidTank outputTank() { return blockEntity.outputTank(); }

    public int progress() { return data.get(0); }

    /**
     * Asked of the entity directly rather than read from the synced data.
     */
    public boolean hasRack() { return blockEntity.hasRack(); }

    public int total() { return data.get(1); }

    public int temperature() { return data.get(2); }

    public int quality() { return data.get(3); }

    /** Заданная температура. */
    public int target() { return data.get(4); }

    public boolean electric() { return data.get(6) != 0; }

    public boolean auto() { return data.get(6) == 2; }

    public int energy() { return data.get(5) * 100; }

    public int energyCapacity() { return data.get(7) * 100; }

    @Override
    public boolean clickMenuButton(net.minecraft.world.entity.player.Player player, int id) {
        // Button ids 0 to 150 map to targets 0 to 1500, e.g. id 37 sets 370; outside that range,
        // without electric mode, or in automatic mode (entry 6 equal to 2) the click is refused
        // and false is returned.
        if (electric() && !auto() && id >= 0 && id <= 150) {
            blockEntity.setTarget(id * 10);
            return true;
        }
        return false;
    }

    public int progressPixels(int width) {
        int total = total();
        // Same scaling as the other menus: progress 30 of 120 at width 24 gives 6, and a total of
        // zero or less gives 0.
        return total <= 0 ? 0 : progress() * width / total;
    }

    @Override
    public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        net.minecraft.world.item.ItemStack stack = slot.getItem();
        net.minecraft.world.item.ItemStack original = stack.copy();
        // Machine slots empty into the rest of the menu from the end; upgrade items go to the
        // upgrade slots, and other items only to input slot 0, never to the outputs.
        if (index < machineSlots) {
            if (!this.moveItemStackTo(stack, machineSlots, end(), true)) {
                return net.minecraft.world.item.ItemStack.EMPTY;
            }
        } else if (isUpgrade(stack)) {
            if (!intoUpgrades(stack)) return net.minecraft.world.item.ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, 1, false)) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(net.minecraft.world.item.ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while the entity exists and the player is within 8 blocks of the block centre.
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 8.0 * 8.0;
    }

    @Override
    public net.neoforged.neoforge.fluids.capability.templates.FluidTank tankAt(int index) {
        // Index 0 is the input tank, 1 the output tank, and any other index gives null.
        return switch (index) {
            case 0 -> blockEntity.inputTank();
            case 1 -> blockEntity.outputTank();
            default -> null;
        };
    }

    public int totalTicks() {
        return data.get(1);
    }

    /** Ключ причины остановки из HALTS; пусто, если индекс вне массива. */
    public String haltKey() {
        // Entry 8 holds the halt index; negative or too large values give an empty key.
        int index = data.get(8);
        return index >= 0 && index < RetortBlockEntity.HALTS.length ? RetortBlockEntity.HALTS[index] : "";
    }
}
