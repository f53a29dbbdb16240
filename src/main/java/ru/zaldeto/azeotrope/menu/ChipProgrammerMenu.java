/*
 * Menu for the fauna chip programmer: one chip slot and three part slots from the block entity's
 * item handler, then the player inventory. Six synced ints carry progress, running flag, energy
 * and capacity in hundreds, colour and program index. Button ids pick colour, program or start and
 * are forwarded to the block entity; canWrite combines the synced state with the block's own check
 * so the start button can be enabled or not.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.entity.ChipProgrammerBlockEntity;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Меню программатора чипов фауны. */
public class ChipProgrammerMenu extends AzMenu {
    /** {@code START} запускает запись, {@code PROGRAM + индекс} выбирает программу. */
    public static final int START = 100;
    /**
     * Program ids run from 200 upward, one per ChipProgram value: id 202 selects program 2.
     */
    public static final int PROGRAM = 200;

    /** Места слотов на экране. */
    public static final int SLOT_X = 32;
    public static final int SLOT_Y = 62;
    public static final int PARTS_X = 14;
    public static final int PARTS_Y = 90;
    public static final int PART_STEP = 18;

    private final ChipProgrammerBlockEntity blockEntity;
    private final ContainerData data;

    public ChipProgrammerMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, resolve(playerInventory, buf),
                new SimpleContainerData(6));
    }

    public ChipProgrammerMenu(int id, Inventory playerInventory, ChipProgrammerBlockEntity be,
                              ContainerData data) {
        super(AzMenus.CHIP_PROGRAMMER.get(), id);
        this.blockEntity = be;
        this.data = data;
        checkContainerDataCount(data, 6);
        addDataSlots(data);

        // Menu slot 0 holds the chip; slots 1–3 hold parts at x 14, 32 and 50 (step 18).
        addSlot(new SlotItemHandler(be.inventory(), 0, SLOT_X, SLOT_Y));
        for (int i = 0; i < 3; i++) {
            addSlot(new SlotItemHandler(be.inventory(), 1 + i, PARTS_X + i * PART_STEP, PARTS_Y));
        }
        playerInventory(playerInventory);
    }

    private static ChipProgrammerBlockEntity resolve(Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        BlockEntity be = playerInventory.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ChipProgrammerBlockEntity programmer) return programmer;
        throw new IllegalStateException("[АЗЕОТРОП] Программатор не найден по присланной позиции");
    }

    public ChipProgrammerBlockEntity blockEntity() { return blockEntity; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Checks run in order: START, then the program range, then the colour range starting at 0.
        if (id == START) {
            blockEntity.start();
            return true;
        }
        if (id >= PROGRAM && id < PROGRAM + ChipProgram.values().length) {
            blockEntity.selectProgram(id - PROGRAM);
            return true;
        }
        // Номера от нуля до числа цветов — выбор цвета.
        if (id >= 0 && id < FaunaChipItem.COLOURS.length) {
            blockEntity.selectColour(id);
            return true;
        }
        return false;
    }

    /** Наполнение полосы записи, {@code width} пикселей во всю. */
    public int progressPixels(int width) {
        // Example: progress 30 of a 120-tick program on a 24-pixel bar gives 30 * 24 / 120 = 6;
        // min caps the bar at full width when progress goes past time().
        return Math.min(width, data.get(0) * width / program().time());
    }

    /**
     * Index 1 is nonzero while a write is in progress.
     */
    public boolean running() { return data.get(1) != 0; }

    /**
     * Energy and capacity are synced in units of 100.
     */
    public int energy() { return data.get(2) * 100; }

    public int energyCapacity() { return data.get(3) * 100; }

    public int colourIndex() { return data.get(4); }

    /**
     * The selected program comes from index 5 through ChipProgram.byIndex.
     */
    public ChipProgram program() { return ChipProgram.byIndex(data.get(5)); }

    /** Предмет в слоте чипа. */
    public net.minecraft.world.item.ItemStack chip() {
        return slots.get(0).getItem();
    }

    /** Доступна ли запись: программатор не занят и проверка блока проходит. */
    public boolean canWrite() {
        // Colour index is wrapped with floorMod so an out-of-range synced value still picks a
        // colour.
        return !running() && ChipProgrammerBlockEntity.canWrite(chip(), program(),
                Math.floorMod(colourIndex(), FaunaChipItem.COLOURS.length), blockEntity.inventory());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < machineSlots) {
            // Machine slot contents go to the player slots, searched from the end.
            if (!moveItemStackTo(stack, machineSlots, end(), true)) return ItemStack.EMPTY;
        } else if (ChipProgrammerBlockEntity.accepts(stack)) {
            // Items the block accepts as chips go to slot 0 only.
            if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (ChipProgram.isPart(stack)) {
            // Program parts go to the part slots 1 through the last machine slot.
            if (!moveItemStackTo(stack, 1, machineSlots, false)) return ItemStack.EMPTY;
        } else {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64;
    }
}
