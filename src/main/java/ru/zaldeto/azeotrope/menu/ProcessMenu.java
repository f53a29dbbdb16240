/*
 * Generic machine menu whose slot and tank arrangement comes from the layout of the block entity's
 * kind. The constructor adds as many input and output slots as the layout asks for, then the
 * player inventory and six data slots, with no upgrade slots. Getters decode the data entries,
 * haltKey turns entry 3 into a key from HALTS, and tankAt numbers the feed and product tanks
 * according to which of them the layout has.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.ProcessBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Универсальное меню аппарата; раскладка слотов и баков берётся из вида аппарата. */
public class ProcessMenu extends AzMenu implements AzMenu.Tanks {

    private final ProcessBlockEntity blockEntity;
    private final ContainerData data;
    /**
     * Number of input slots, which sit at menu indices 0 to inputSlots-1 and form the only target
     * range for shift-clicks from the player inventory.
     */
    private final int inputSlots;

    public ProcessMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf), new SimpleContainerData(6));
    }

    public ProcessMenu(int id, Inventory inv, ProcessBlockEntity be, ContainerData data) {
        super(AzMenus.PROCESS.get(), id);
        this.blockEntity = be;
        this.data = data;

        checkContainerDataCount(data, 6);

        MachineLayout layout = be.kind().layout();
        inputSlots = layout.inputs();
        // Первый слот меню — слот 0 обработчика, остальные — слот 1.
        for (int i = 0; i < layout.inputs(); i++) {
            // With three inputs, menu slots 1 and 2 both view handler slot 1, so one item shows in
            // both.
            addSlot(new SlotItemHandler(be.input(), i == 0 ? 0 : 1,
                    layout.inputX(i), 78));
        }
        for (int i = 0; i < layout.outputs(); i++) {
            // Outputs follow the same mapping onto the output handler, after all input slots.
            addSlot(new OutputSlot(be.output(), i == 0 ? 0 : 1,
                    layout.outputX(i), 78));
        }
        this.playerInventory(inv);
        this.addDataSlots(data);
    }

    private static ProcessBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ProcessBlockEntity process) return process;
        throw new IllegalStateException("[АЗЕОТРОП] Аппарат не найден по присланной позиции");
    }

    public ProcessBlockEntity blockEntity() { return blockEntity; }

    /**
     * Entry 2 holds temperature; entry 3 is the halt index read by haltKey.
     */
    public int temperature() { return data.get(2); }

    public int progressPixels(int width) {
        int total = data.get(1);
        return total <= 0 ? 0 : data.get(0) * width / total;
    }

    /**
     * Energy and capacity travel divided by 100 in entries 4 and 5, so entry 12 reads as 1200.
     */
    public int energy() { return data.get(4) * 100; }

    public int energyCapacity() { return data.get(5) * 100; }

    public int totalTicks() { return data.get(1); }

    /** Ключ причины остановки из HALTS; пусто, если индекс вне массива. */
    public String haltKey() {
        // Guards both ends, so an index of -1 or one equal to HALTS.length yields an empty string
        // instead of an exception.
        int index = data.get(3);
        return index >= 0 && index < ProcessBlockEntity.HALTS.length
                ? ProcessBlockEntity.HALTS[index] : "";
    }

    @Override
    public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        net.minecraft.world.item.ItemStack stack = slot.getItem();
        net.minecraft.world.item.ItemStack copy = stack.copy();
        if (index < machineSlots) {
            if (!this.moveItemStackTo(stack, machineSlots, end(), true)) {
                return net.minecraft.world.item.ItemStack.EMPTY;
            }
        } else if (inputSlots == 0 || !this.moveItemStackTo(stack, 0, inputSlots, false)) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(net.minecraft.world.item.ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 8.0 * 8.0;
    }

    @Override
    public net.neoforged.neoforge.fluids.capability.templates.FluidTank tankAt(int index) {
        // Tank indices depend on the layout: with a feed tank it is index 0 and the product is 1;
        // without one, the product takes index 0; anything else gives null.
        MachineLayout layout = blockEntity.kind().layout();
        int i = 0;
        if (layout.feed()) {
            // The post-increment compares against 0, then moves i to 1 for the product check.
            if (index == i++) return blockEntity.feed();
        }
        if (layout.product() && index == i) return blockEntity.product();
        return null;
    }
}
