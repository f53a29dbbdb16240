/*
 * Builds the screen model for a lab autoclave over its block entity's item handler, fluid tanks
 * and a nine-entry synced data array. One constructor reads a block position from the buffer,
 * finds the autoclave there and pairs it with a fresh zeroed array; the other takes the entity and
 * a data source directly. Both add, in this order, two input slots, one output slot, the upgrade
 * slots, the player inventory and the data slots, so menu slots 0 and 1 are inputs and slot 2 is
 * the output. Getters decode the data entries for display, applyDial forwards dial changes to the
 * entity, and tankAt exposes four tanks by index.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.LabAutoclaveBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Лабораторный автоклав: 2 входа, 1 выход. ContainerData: 0 ход, 1 полный, 2 t, 3 p, 4 цель t, 5 цель p, 6 качество, 7/8 энергия/100. */
public class LabAutoclaveMenu extends AzMenu implements AzMenu.Tanks {

    private static final int[] COLUMNS = {
            MachineLayout.tankLeft(0), MachineLayout.tankLeft(1),
            MachineLayout.tankRight(1), MachineLayout.tankRight(0)};

    /** 2 входа → 1 выход. */
    public static final MachineLayout LAYOUT = new MachineLayout(2, 1, true, true);

    private final LabAutoclaveBlockEntity blockEntity;
    private final ContainerData data;

    public LabAutoclaveMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The array starts at zero and is filled by data-slot synchronisation; its size of nine
        // must match the count checked in the main constructor.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(9));
    }

    public LabAutoclaveMenu(int id, Inventory inv, LabAutoclaveBlockEntity be, ContainerData data) {
        super(AzMenus.LAB_AUTOCLAVE.get(), id);
        this.blockEntity = be;
        this.data = data;

        // Fails fast when the supplied data has fewer than nine entries, since the getters below
        // read indices up to 8.
        checkContainerDataCount(data, 9);

        IItemHandler h = be.inventory();
        // Handler slots 0 and 1 are the two inputs, placed at the layout's input columns on row
        // 78.
        addSlot(new SlotItemHandler(h, 0,
                LAYOUT.inputX(0), 78));
        addSlot(new SlotItemHandler(h, 1,
                LAYOUT.inputX(1), 78));
        // Handler slot 2 is wrapped as an output slot at the layout's first output column.
        addSlot(new OutputSlot(h, 2,
                LAYOUT.outputX(0), 78));
        // Upgrade slots come after the machine slots and before the player inventory, which keeps
        // the machine slots at the lowest menu indices.
        this.upgradeSlots(be.rack());
        this.playerInventory(inv);
        this.addDataSlots(data);
    }

    private static LabAutoclaveBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        // Any block entity at the sent position that is not an autoclave, including none at all,
        // ends in an exception rather than a half-built menu.
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof LabAutoclaveBlockEntity lab) return lab;
        throw new IllegalStateException("[АЗЕОТРОП] Лабораторный автоклав не найден по присланной позиции");
    }

    public int progressPixels(int width) {
        int total = data.get(1);
        // Scales progress to a bar width, e.g. progress 50 of 200 ticks at width 24 gives
        // 50*24/200 = 6; a total of zero or less yields 0 instead of dividing by zero.
        return total <= 0 ? 0 : data.get(0) * width / total;
    }

    public int temperature() { return data.get(2); }

    public int pressure() { return data.get(3); }

    public int targetTemperature() { return data.get(4); }

    public int targetPressure() { return data.get(5); }

    public int quality() { return data.get(6); }

    /**
     * Energy travels divided by 100, so entry 35 reads back as 3500 and anything below 100 is
     * lost.
     */
    public int energy() { return data.get(7) * 100; }

    public int energyCapacity() { return data.get(8) * 100; }

    public LabAutoclaveBlockEntity blockEntity() { return blockEntity; }

    /** Ручка заданной температуры/давления. */
    public void applyDial(int field, int value) {
        // Field 0 sets target temperature and field 1 target pressure; any other field is ignored.
        switch (field) {
            case 0 -> blockEntity.setTargetTemperature(value);
            case 1 -> blockEntity.setTargetPressure(value);
            default -> {}
        }
    }

    @Override
    public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
        // Shift-click handling: returning EMPTY means nothing moved, otherwise a copy of the stack
        // as it was before the move.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        net.minecraft.world.item.ItemStack stack = slot.getItem();
        net.minecraft.world.item.ItemStack original = stack.copy();
        // Machine slots empty into the rest of the menu, filled from the end; upgrade items go to
        // the upgrade slots, and anything else only to input slots 0 and 1, never the output.
        if (index < machineSlots) {
            if (!this.moveItemStackTo(stack, machineSlots, end(), true)) {
                return net.minecraft.world.item.ItemStack.EMPTY;
            }
        } else if (isUpgrade(stack)) {
            if (!intoUpgrades(stack)) return net.minecraft.world.item.ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, 2, false)) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        // A fully moved stack clears the slot; a partial move just marks the slot changed.
        if (stack.isEmpty()) {
            slot.set(net.minecraft.world.item.ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Stays open while the entity exists and the player is within 8 blocks (squared distance
        // 64) of the block centre.
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 8.0 * 8.0;
    }

    @Override
    public net.neoforged.neoforge.fluids.capability.templates.FluidTank tankAt(int index) {
        // Indices 0 and 1 are the two feed tanks, 2 and 3 the two output tanks; any other index
        // gives null.
        return switch (index) {
            case 0 -> blockEntity.feedA();
            case 1 -> blockEntity.feedB();
            case 2 -> blockEntity.outA();
            case 3 -> blockEntity.outB();
            default -> null;
        };
    }

    public int totalTicks() {
        return data.get(1);
    }
}
