/*
 * Connects a wind generator block entity to its screen through one rotor slot, the player
 * inventory and five synced integers for energy, output, wind strength, height and status. Energy
 * and output arrive scaled and are rescaled by their getters, while capacity is a fixed figure.
 * Shift-click sends only stacks that RotorItem recognises as rotors into the machine. The menu
 * closes once the generator is removed or the player moves away.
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

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.WindGeneratorBlockEntity;
import ru.zaldeto.azeotrope.item.RotorItem;
import ru.zaldeto.azeotrope.registry.AzMenus;

public class WindGeneratorMenu extends AzMenu {

    // Положение гнезда под ротор.
    public static final int ROTOR_X = MachineLayout.centred(1, 0);
    public static final int ROTOR_Y = 78;

    private final WindGeneratorBlockEntity generator;
    private final ContainerData data;

    public WindGeneratorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer constructor looks up the generator at the position read from the buffer and
        // pairs it with a local five-slot holder that synced values fill.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(5));
    }

    public WindGeneratorMenu(int id, Inventory inv, WindGeneratorBlockEntity be, ContainerData data) {
        super(AzMenus.WIND_GENERATOR.get(), id);
        this.generator = be;
        this.data = data;
        // Rejects a holder with fewer than five slots, since the getters read indices 0 to 4.
        checkContainerDataCount(data, 5);

        // The rotor slot is added before the player inventory, so its index falls below
        // machineSlots in quickMoveStack.
        addSlot(new HintSlot(be.inventory(), 0, ROTOR_X, ROTOR_Y, "azeotrope.wind.slot"));
        playerInventory(inv);
        addDataSlots(data);
    }

    private static WindGeneratorBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof WindGeneratorBlockEntity generator) {
            return generator;
        }
        throw new IllegalStateException("[АЗЕОТРОП] Ветрогенератор не найден по присланной позиции");
    }

    public WindGeneratorBlockEntity blockEntity() {
        return generator;
    }

    public int energy() {
        // The slot carries energy in hundreds, so a raw 150 reads as 15,000.
        return data.get(0) * 100;
    }

    public int energyCapacity() {
        // A fixed figure, neither synced nor read from the block entity.
        return 20_000;
    }

    public float output() {
        // The slot carries tenths, so a raw 37 reads as 3.7.
        return data.get(1) / 10F;
    }

    public int windPercent() {
        return data.get(2);
    }

    public int height() {
        return data.get(3);
    }

    public int status() {
        return data.get(4);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < machineSlots) {
            if (!moveItemStackTo(stack, machineSlots, end(), true)) return ItemStack.EMPTY;
        } else if (RotorItem.tierOf(stack) != null) {
            if (!moveItemStackTo(stack, 0, machineSlots, false)) return ItemStack.EMPTY;
        } else {
            return ItemStack.EMPTY;
        }
        // The source slot is cleared once emptied; otherwise it is marked changed after a partial
        // move.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid only while the generator exists and the player is within eight blocks (squared
        // distance 64) of its centre.
        return !generator.isRemoved()
                && player.distanceToSqr(generator.getBlockPos().getCenter()) <= 64.0;
    }
}
