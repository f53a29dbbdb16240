/*
 * Menu for the decontamination unit: upgrade slots from its rack, the player inventory and five
 * synced ints (solution amount, energy in hundreds, halt reason index, radius, phase). Tank and
 * energy capacities come straight from the block entity, and tankAt exposes the single solution
 * tank. halt() turns the synced index into a message, and running() depends on it.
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
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Меню дезактивационной установки: бак раствора, энергия и апгрейды. */
public class DeconMenu extends AzMenu implements AzMenu.Tanks {
    private final DeconBlockEntity decon;
    private final ContainerData data;

    public DeconMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Five ints, filled on the client by synchronisation.
        this(id, playerInventory, resolve(playerInventory, buf),
                new SimpleContainerData(5));
    }

    public DeconMenu(int id, Inventory playerInventory, DeconBlockEntity decon, ContainerData data) {
        super(AzMenus.DECON.get(), id);
        this.decon = decon;
        this.data = data;
        checkContainerDataCount(data, 5);
        // Upgrade slots are added before the player inventory, so machineSlots covers them.
        upgradeSlots(decon.rack());
        playerInventory(playerInventory);
        addDataSlots(data);
    }

    private static DeconBlockEntity resolve(Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        BlockEntity be = playerInventory.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof DeconBlockEntity decon) return decon;
        throw new IllegalStateException("[АЗЕОТРОП] Дезактивационная установка не найдена по присланной позиции");
    }

    public DeconBlockEntity blockEntity() {
        return decon;
    }

    /** Запас раствора. */
    public int lime() {
        return data.get(0);
    }

    public int limeCapacity() {
        return decon.lime().getCapacity();
    }

    public int energy() {
        // Energy is synced in units of 100: 52 reads as 5200.
        return data.get(1) * 100;
    }

    public int energyCapacity() {
        return decon.energy().getMaxEnergyStored();
    }

    /** Фраза причины простоя на экране, или пустая строка, если установка работает. */
    public String halt() {
        int index = data.get(2);
        // An index outside HALTS, such as -1, yields the empty string, which running() treats as
        // working.
        return index >= 0 && index < DeconBlockEntity.HALTS.length ? DeconBlockEntity.HALTS[index] : "";
    }

    public boolean running() {
        return halt().isEmpty();
    }

    public int radius() {
        return data.get(3);
    }

    public int phase() {
        return data.get(4);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack inSlot = slot.getItem();
        ItemStack copy = inSlot.copy();
        if (index < machineSlots) {
            // Machine slot contents go to the player slots, searched from the end.
            if (!moveItemStackTo(inSlot, machineSlots, end(), true)) return ItemStack.EMPTY;
        } else if (isUpgrade(inSlot)) {
            if (!intoUpgrades(inSlot)) return ItemStack.EMPTY;
        } else {
            // Other items try every machine slot in order; the slots' own placement checks decide
            // what fits.
            if (!moveItemStackTo(inSlot, 0, machineSlots, false)) return ItemStack.EMPTY;
        }
        if (inSlot.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return !decon.isRemoved()
                && player.distanceToSqr(decon.getBlockPos().getCenter()) <= 64;
    }

    @Override
    public FluidTank tankAt(int index) {
        // Only index 0 has a tank; any other index gives null.
        return index == 0 ? decon.lime() : null;
    }
}
