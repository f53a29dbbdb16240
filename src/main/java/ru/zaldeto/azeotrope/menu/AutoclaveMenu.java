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
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Автоклав: вход и катализатор → 1 выход, 4 бака. ContainerData: 0 ход, 1 полный, 2 t, 3 p, 4 ступень, 5 качество, 6/7 энергия/100. */
public class AutoclaveMenu extends AzMenu implements AzMenu.Tanks {

    /** 2 входа (сырьё, катализатор) → 1 выход. */
    public static final MachineLayout LAYOUT = new MachineLayout(2, 1, true, true);

    /** Число ступеней давления; кнопка с id ступени выбирает её. */
    public static final int STAGES = AutoclaveBlockEntity.STAGES.length;

    private final AutoclaveBlockEntity blockEntity;
    private final ContainerData data;

    /**
     * Client-side constructor: the buffer holds the machine's block position.
     */
    public AutoclaveMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client side: blank fields until the server's values arrive.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(AutoclaveBlockEntity.DATA_COUNT));
    }

    /**
     * Server-side constructor, given the block entity and its live data.
     */
    public AutoclaveMenu(int id, Inventory inv, AutoclaveBlockEntity be, ContainerData data) {
        super(AzMenus.AUTOCLAVE.get(), id);
        this.blockEntity = be;
        this.data = data;

        // A data holder with fewer than DATA_COUNT fields fails here, not on a later read.
        checkContainerDataCount(data, AutoclaveBlockEntity.DATA_COUNT);

        IItemHandler h = be.inventory();
        // Menu slots 0–1 are the input and the catalyst, 2 the output; quickMoveStack relies on
        // that order.
        addSlot(new SlotItemHandler(h, AutoclaveBlockEntity.SLOT_INPUT,
                LAYOUT.inputX(0), 78));
        // Menu slot 1 maps to the handler's catalyst slot.
        addSlot(new SlotItemHandler(h, AutoclaveBlockEntity.SLOT_CATALYST,
                LAYOUT.inputX(1), 78));
        // The output slot only gives items out.
        addSlot(new OutputSlot(h, AutoclaveBlockEntity.SLOT_OUTPUT,
                LAYOUT.outputX(0), 78));
        // Player slots follow the three machine slots. quickMoveStack treats indexes from
        // machineSlots up as the player's.
        this.playerInventory(inv);
        // Data slots reach the client as 16-bit values, so each field must fit in a short. Energy
        // and capacity are therefore sent divided by 100.
        this.addDataSlots(data);
    }

    /**
     * A position that no longer holds an autoclave, for example one broken meanwhile, throws
     * instead of opening a menu with no machine.
     */
    private static AutoclaveBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof AutoclaveBlockEntity autoclave) return autoclave;
        throw new IllegalStateException("[АЗЕОТРОП] Автоклав не найден по присланной позиции");
    }

    public AutoclaveBlockEntity blockEntity() { return blockEntity; }

    /**
     * Integer pixel length: progress 50 of 200 at width 24 gives 50 × 24 / 200 = 6.
     */
    public int progressPixels(int width) {
        int total = data.get(AutoclaveBlockEntity.DATA_TOTAL);
        // A total of zero or less gives 0 instead of dividing by zero.
        return total <= 0 ? 0 : data.get(AutoclaveBlockEntity.DATA_PROGRESS) * width / total;
    }

    public int totalTicks() { return data.get(AutoclaveBlockEntity.DATA_TOTAL); }

    public int temperature() { return data.get(AutoclaveBlockEntity.DATA_TEMPERATURE); }

    public int pressure() { return data.get(AutoclaveBlockEntity.DATA_PRESSURE); }

    /** Выбранная ступень, 0..STAGES-1; значение вне диапазона прижимается к краю. */
    public int stage() {
        // A value of -1 reads as 0, and any value at or past STAGES reads as the last stage.
        return Math.max(0, Math.min(STAGES - 1, data.get(AutoclaveBlockEntity.DATA_TARGET)));
    }

    /** Давление выбранной ступени. */
    public int targetPressure() { return AutoclaveBlockEntity.STAGES[stage()]; }

    public int quality() { return data.get(AutoclaveBlockEntity.DATA_QUALITY); }

    /** Energy is synced divided by 100, so it reads in steps of 100. */
    public int energy() { return data.get(AutoclaveBlockEntity.DATA_ENERGY) * 100; }

    /**
     * Like energy(), the capacity is in steps of 100.
     */
    public int energyCapacity() { return data.get(AutoclaveBlockEntity.DATA_CAPACITY) * 100; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The stage picker sends the stage index itself as the button id.
        if (id >= 0 && id < STAGES) {
            blockEntity.setStage(id);
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Machine slots unload into the player inventory from its end; player stacks go only to
        // the input and catalyst, never the output.
        if (index < machineSlots) {
            // Filled from the end of the player range (reverse = true).
            if (!this.moveItemStackTo(stack, machineSlots, end(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, 2, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY whenever nothing moved ends the game's repeated shift-click loop for
        // this slot.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Within 8 blocks of the block's centre, compared squared: 8 × 8 = 64.
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 8.0 * 8.0;
    }

    @Override
    public FluidTank tankAt(int index) {
        // Same order as the screen's tank columns: feeds A and B, then outputs A and B.
        return switch (index) {
            case 0 -> blockEntity.feedA();
            case 1 -> blockEntity.feedB();
            case 2 -> blockEntity.outA();
            case 3 -> blockEntity.outB();
            // Any index past 3 has no tank and gives null.
            default -> null;
        };
    }
}
