/*
 * Menu for a chiller with no item slots of its own: it adds only the player inventory and five
 * synced ints (ammonia, brine, energy in hundreds, load, reactor count). Both tanks are reachable
 * through tankAt, and energy capacity is read straight from the block entity.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.entity.ChillerBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Меню холодильной машины: два бака, энергия, нагрузка и число реакторов. */
public class ChillerMenu extends AzMenu implements AzMenu.Tanks {
    private final ChillerBlockEntity chiller;
    private final ContainerData data;

    public ChillerMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Five ints, matching the count checked in the main constructor; on the client they are
        // filled by synchronisation.
        this(id, playerInventory, resolve(playerInventory, buf),
                new SimpleContainerData(5));
    }

    public ChillerMenu(int id, Inventory playerInventory, ChillerBlockEntity be, ContainerData data) {
        super(AzMenus.CHILLER.get(), id);
        this.chiller = be;
        this.data = data;
        // Throws if the data passed in has fewer than five values.
        checkContainerDataCount(data, 5);
        playerInventory(playerInventory);
        addDataSlots(data);
    }

    private static ChillerBlockEntity resolve(Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        BlockEntity be = playerInventory.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ChillerBlockEntity chiller) return chiller;
        throw new IllegalStateException("[АЗЕОТРОП] Холодильная машина не найдена по присланной позиции");
    }

    public ChillerBlockEntity blockEntity() { return chiller; }

    /** Запас аммиака. */
    public int ammonia() { return data.get(0); }

    /** Рассол. */
    public int brine() { return data.get(1); }

    /**
     * Energy is synced in units of 100: a synced 37 reads as 3700.
     */
    public int energy() { return data.get(2) * 100; }

    /**
     * Read from the block entity rather than synced.
     */
    public int energyCapacity() { return chiller.energy().getMaxEnergyStored(); }

    public int load() { return data.get(3); }

    public int reactors() { return data.get(4); }

    @Override
    public FluidTank tankAt(int index) {
        // Index 0 is ammonia, 1 is brine; any other index gives null.
        return switch (index) {
            case 0 -> chiller.ammonia();
            case 1 -> chiller.brine();
            default -> null;
        };
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Своих слотов у машины нет.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Stays open while the block exists and the player is within 8 blocks (8 squared is 64) of
        // its centre.
        return !chiller.isRemoved()
                && player.distanceToSqr(chiller.getBlockPos().getCenter()) <= 64;
    }
}
