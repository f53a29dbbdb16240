package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.ElectricFurnaceBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Электропечь: 1 вход → 1 выход, у лабораторной — слоты улучшений. ContainerData: 0 ход, 1 полный, 2 энергия/100, 3 причина остановки, 4 энергоёмкость/100. */
public class ElectricFurnaceMenu extends AzMenu {

    /** 1 вход → 1 выход, без баков. */
    public static final MachineLayout LAYOUT = new MachineLayout(1, 1, false, false);

    private final ElectricFurnaceBlockEntity blockEntity;
    private final ContainerData data;

    public ElectricFurnaceMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client side gets blank fields, matching the server's count.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(ElectricFurnaceBlockEntity.DATA_COUNT));
    }

    public ElectricFurnaceMenu(int id, Inventory inv, ElectricFurnaceBlockEntity be, ContainerData data) {
        super(AzMenus.ELECTRIC_FURNACE.get(), id);
        this.blockEntity = be;
        this.data = data;

        // A data holder with fewer than DATA_COUNT fields fails here, not on a later read.
        checkContainerDataCount(data, ElectricFurnaceBlockEntity.DATA_COUNT);

        IItemHandler h = be.inventory();
        addSlot(new SlotItemHandler(h, ElectricFurnaceBlockEntity.SLOT_IN,
                LAYOUT.inputX(0), 78));
        // The output slot only gives items out.
        addSlot(new OutputSlot(h, ElectricFurnaceBlockEntity.SLOT_OUT,
                LAYOUT.outputX(0), 78));
        // Only the lab tier has a rack; without one the player inventory follows the machine
        // slots directly.
        if (be.rack() != null) {
            // Rack slots sit between the machine slots and the player's, so they count as machine
            // slots in quickMoveStack.
            upgradeSlots(be.rack());
        }
        this.playerInventory(inv);
        this.addDataSlots(data);
    }

    private static ElectricFurnaceBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ElectricFurnaceBlockEntity furnace) return furnace;
        throw new IllegalStateException("[АЗЕОТРОП] Электропечь не найдена по присланной позиции");
    }

    public ElectricFurnaceBlockEntity blockEntity() { return blockEntity; }

    public int progressPixels(int width) {
        int total = data.get(ElectricFurnaceBlockEntity.DATA_TOTAL);
        // Progress 30 of 120 at width 24 gives 30 × 24 / 120 = 6. A zero total gives 0.
        return total <= 0 ? 0 : data.get(ElectricFurnaceBlockEntity.DATA_PROGRESS) * width / total;
    }

    public int totalTicks() { return data.get(ElectricFurnaceBlockEntity.DATA_TOTAL); }

    /** Energy is synced divided by 100, so it reads in steps of 100. */
    public int energy() { return data.get(ElectricFurnaceBlockEntity.DATA_ENERGY) * 100; }

    public int energyCapacity() { return data.get(ElectricFurnaceBlockEntity.DATA_CAPACITY) * 100; }

    /** Ключ причины остановки из HALTS; пусто, если печь работает или индекс вне массива. */
    public String haltKey() {
        int index = data.get(ElectricFurnaceBlockEntity.DATA_HALT);
        // An index of -1, or one past the end of HALTS, yields the empty key.
        return index >= 0 && index < ElectricFurnaceBlockEntity.HALTS.length
                ? ElectricFurnaceBlockEntity.HALTS[index] : "";
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < machineSlots) {
            // Machine and rack slots unload into the player range from its end.
            if (!this.moveItemStackTo(stack, machineSlots, end(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (isUpgrade(stack)) {
            // Upgrades go only to the rack; without one they stay where they are.
            if (!intoUpgrades(stack)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, 1, false)) {
            // Player stacks go only to the input slot, never the output.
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
        // Within 8 blocks of the block's centre, compared squared: 8 × 8 = 64.
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 8.0 * 8.0;
    }
}
