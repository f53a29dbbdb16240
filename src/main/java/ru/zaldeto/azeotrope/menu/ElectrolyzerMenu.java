package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.ElectrolyzerBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Меню электролизёра: бак подачи, баки анода и катода и слот осадка. ContainerData: 0 ход,
 * 1 полный, 2 энергия/100, 3 причина остановки, 4 энергоёмкость/100.
 */
public class ElectrolyzerMenu extends AzMenu implements AzMenu.Tanks {

    /** Без входных слотов → 1 выход (осадок), с баками подачи и продукта. */
    public static final MachineLayout LAYOUT = new MachineLayout(0, 1, true, true);

    private final ElectrolyzerBlockEntity blockEntity;
    private final ContainerData data;

    public ElectrolyzerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor: the values are zero until the server syncs them.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(ElectrolyzerBlockEntity.DATA_COUNT));
    }

    public ElectrolyzerMenu(int id, Inventory inv, ElectrolyzerBlockEntity be, ContainerData data) {
        super(AzMenus.ELECTROLYZER.get(), id);
        this.blockEntity = be;
        this.data = data;
        // A data holder with fewer than DATA_COUNT fields fails here, not on a later read.
        checkContainerDataCount(data, ElectrolyzerBlockEntity.DATA_COUNT);

        // The residue slot only gives items out.
        addSlot(new OutputSlot(be.output(), 0, LAYOUT.outputX(0), 78));
        // Player slots follow the residue slot, from index machineSlots up.
        playerInventory(inv);
        addDataSlots(data);
    }

    private static ElectrolyzerBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ElectrolyzerBlockEntity cell) {
            return cell;
        }
        throw new IllegalStateException("[АЗЕОТРОП] Электролизёр не найден по присланной позиции");
    }

    public ElectrolyzerBlockEntity blockEntity() {
        return blockEntity;
    }

    public int totalTicks() {
        return data.get(ElectrolyzerBlockEntity.DATA_TOTAL);
    }

    public int progressPixels(int width) {
        int total = data.get(ElectrolyzerBlockEntity.DATA_TOTAL);
        // Progress 40 of 80 at width 24 gives 40 × 24 / 80 = 12. A zero total gives 0.
        return total <= 0 ? 0 : data.get(ElectrolyzerBlockEntity.DATA_PROGRESS) * width / total;
    }

    /** Energy is synced divided by 100, so it reads in steps of 100. */
    public int energy() {
        return data.get(ElectrolyzerBlockEntity.DATA_ENERGY) * 100;
    }

    public int energyCapacity() {
        return data.get(ElectrolyzerBlockEntity.DATA_CAPACITY) * 100;
    }

    public String haltKey() {
        int index = data.get(ElectrolyzerBlockEntity.DATA_HALT);
        // An index outside HALTS gives an empty key.
        return index >= 0 && index < ElectrolyzerBlockEntity.HALTS.length ? ElectrolyzerBlockEntity.HALTS[index] : "";
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Only the residue slot moves out; nothing moves in, since there is no input slot.
        if (index >= machineSlots || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Filled from the last player slot backwards. A partial move leaves the rest in the
        // residue slot.
        if (!moveItemStackTo(stack, machineSlots, end(), true)) {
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
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64.0;
    }

    @Override
    public FluidTank tankAt(int index) {
        // Same order as the screen's gauges: 0 feed, 1 anode, 2 cathode.
        return switch (index) {
            case 0 -> blockEntity.feed();
            case 1 -> blockEntity.anodeTank();
            case 2 -> blockEntity.cathodeTank();
            // Any index past 2 has no tank and gives null.
            default -> null;
        };
    }
}
